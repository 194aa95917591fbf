/*
 * Runs a fixed SELECT with string parameters and turns each row into an entity through the DAO's
 * load. Nothing is cached, so each list or unique call queries the database again and sees the
 * current rows.
 */
package org.orm.dao.query;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.orm.dao.AbstractDao;

/**
 * A built SELECT with its parameter values; it may be run any number of times.
 */
public final class Query<T> {

    private final AbstractDao<T, ?> dao;
    private final String sql;
    /**
     * Already converted to strings by QueryBuilder.build, in placeholder order.
     */
    private final String[] parameters;

    Query(AbstractDao<T, ?> dao, String sql, String[] parameters) {
        this.dao = dao;
        this.sql = sql;
        this.parameters = parameters;
    }

    // The query is complete once built, so it is returned ready to run.
    public Query<T> prepare() {
        return this;
    }

    // All matching rows as entities, in the query's order.
    public List<T> list() {
        List<T> entities = new ArrayList<>();
        // The cursor is closed in finally even if readEntity or attachEntity throws.
        Cursor cursor = dao.config.db.rawQuery(sql, parameters);
        try {
            while (cursor.moveToNext()) {
                // load also calls attachEntity, so listed entities are attached just as inserted
                // ones are.
                entities.add(dao.load(cursor));
            }
        } finally {
            cursor.close();
        }
        return entities;
    }

    /**
     * The only matching row, or null for none; more than one matching row is an error.
     */
    public T unique() {
        // Reads every matching row before counting, so a large match is loaded in full before the
        // error is thrown.
        List<T> entities = list();
        if (entities.size() > 1) {
            throw new IllegalStateException("Expected a unique result, but count was " + entities.size());
        }
        return entities.isEmpty() ? null : entities.get(0);
    }

}
