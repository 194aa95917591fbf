/*
 * Keeps the database and a map from each entity type to its DAO, which subclasses fill by calling
 * registerDao.
 */
package org.orm.dao;

import java.util.HashMap;
import java.util.Map;

import org.orm.dao.database.Database;

public class AbstractDaoSession {

    private final Database database;
    private final Map<Class<?>, AbstractDao<?, ?>> daoMap;

    public AbstractDaoSession(Database db) {
        database = db;
        daoMap = new HashMap<>();
    }

    protected final <T> void registerDao(Class<T> type, AbstractDao<T, ?> dao) {
        // A second DAO for the same type replaces the first.
        daoMap.put(type, dao);
    }

}
