/*
 * Gathers conditions, ordering and a row limit, then build turns them into a Query that selects
 * every column of the DAO's table in ordinal order. Condition values and the limit become "?"
 * parameters rather than SQL text, in the order their placeholders appear.
 */
package org.orm.dao.query;

import java.util.ArrayList;
import java.util.List;

import org.orm.dao.AbstractDao;
import org.orm.dao.Property;

/**
 * Builds a SELECT of all of a DAO's columns. Conditions are joined with AND; values are bound as
 * parameters.
 */
public final class QueryBuilder<T> {

    private final AbstractDao<T, ?> dao;
    /**
     * Kept in call order, and their values are bound in the same order.
     */
    private final List<WhereCondition> conditions = new ArrayList<>();
    private final StringBuilder orderBy = new StringBuilder();
    /**
     * Null means no LIMIT clause.
     */
    private Integer limit;

    private QueryBuilder(AbstractDao<T, ?> dao) {
        this.dao = dao;
    }

    public static <T> QueryBuilder<T> create(AbstractDao<T, ?> dao) {
        return new QueryBuilder<>(dao);
    }

    public QueryBuilder<T> where(WhereCondition condition) {
        conditions.add(condition);
        return this;
    }

    // Orders by the property, ascending.
    public QueryBuilder<T> orderBy(Property property) {
        return order(property, " ASC");
    }

    // Orders by the property, descending.
    public QueryBuilder<T> orderDesc(Property property) {
        return order(property, " DESC");
    }

    /**
     * Calls add keys in call order: orderBy(a) then orderDesc(b) gives "a" ASC,"b" DESC.
     */
    private QueryBuilder<T> order(Property property, String direction) {
        if (orderBy.length() > 0) {
            orderBy.append(',');
        }
        orderBy.append('"').append(property.columnName).append('"').append(direction);
        return this;
    }

    // Returns at most this many rows.
    public QueryBuilder<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Query<T> build() {
        // The column list comes from the same config.columns that load's readEntity expects, so
        // every row has all columns in ordinal order.
        StringBuilder sql = new StringBuilder("SELECT ").append(dao.config.columns(""))
                .append(" FROM \"").append(dao.config.tablename).append('"');
        List<Object> values = new ArrayList<>();
        for (WhereCondition condition : conditions) {
            sql.append(values.isEmpty() ? " WHERE " : " AND ");
            // Each condition's values are added right after its SQL, so they stay in step with its
            // placeholders.
            condition.appendTo(sql);
            condition.appendValuesTo(values);
        }
        if (orderBy.length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            // The limit's placeholder is the last one in the SQL, so its value is added last.
            // Example: one condition "NAME"=? with "Bob" and limit 5 gives ... WHERE "NAME"=?
            // LIMIT ? with parameters ["Bob","5"].
            sql.append(" LIMIT ?");
            values.add(limit);
        }
        String[] parameters = new String[values.size()];
        for (int i = 0; i < parameters.length; i++) {
            // rawQuery takes strings only, so every value goes through String.valueOf; a null
            // value becomes the text "null", not SQL NULL.
            parameters[i] = String.valueOf(values.get(i));
        }
        return new Query<>(dao, sql.toString(), parameters);
    }

}
