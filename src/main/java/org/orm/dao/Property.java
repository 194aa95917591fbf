/*
 * Describes one entity column by its position, Java type, property name, primary-key flag and
 * column name, and builds equality conditions for queries on it.
 */
package org.orm.dao;

import org.orm.dao.query.WhereCondition;

public final class Property {

    public final int ordinal;
    public final Class<?> type;
    public final String name;
    public final boolean primaryKey;
    public final String columnName;

    public Property(int ordinal, Class<?> type, String name, boolean primaryKey, String columnName) {
        this.ordinal = ordinal;
        this.type = type;
        this.name = name;
        this.primaryKey = primaryKey;
        this.columnName = columnName;
    }

    public final WhereCondition eq(Object value) {
        // The condition uses a "=?" placeholder, and the value is held in the condition
        // separately, so appGame.eq(tag) matches rows whose column equals tag.
        return new WhereCondition.PropertyCondition(this, "=?", value);
    }


}
