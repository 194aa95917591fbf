/*
 * Each condition writes its SQL into the query and adds the values for its placeholders.
 * QueryBuilder.build calls both methods in turn for every condition, so the values line up with
 * the "?" marks.
 */
package org.orm.dao.query;

import java.util.List;

import org.orm.dao.Property;

/**
 * One condition of a WHERE clause; its values are bound to the "?" placeholders it writes.
 */
public interface WhereCondition {

    /**
     * Writes only the condition itself; the caller adds WHERE or AND in front of it.
     */
    void appendTo(StringBuilder sql);

    /**
     * Must add exactly one value per placeholder written by appendTo, in the same order.
     */
    void appendValuesTo(List<Object> values);

    /**
     * The property's column followed by an operator with its placeholder, such as "=?".
     */
    final class PropertyCondition implements WhereCondition {

        public final Property property;
        public final String op;
        public final Object value;

        public PropertyCondition(Property property, String op, Object value) {
            this.property = property;
            this.op = op;
            this.value = value;
        }

        @Override
        public void appendTo(StringBuilder sql) {
            // op must include its own placeholder, such as "=?" or ">?", because exactly one value
            // is added for it.
            sql.append('"').append(property.columnName).append('"').append(op);
        }

        @Override
        public void appendValuesTo(List<Object> values) {
            values.add(value);
        }
    }

}
