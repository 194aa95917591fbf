/*
 * Base for a DAO master: keeps the database, a fixed schema version and a map from each DAO class
 * to its DaoConfig, which subclasses fill by calling registerDaoClass.
 */
package org.orm.dao;

import java.util.HashMap;
import java.util.Map;

import org.orm.dao.config.DaoConfig;
import org.orm.dao.database.Database;

public abstract class AbstractDaoMaster {

    protected final Database database;
    protected final int schemaVersion;
    protected final Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap;

    public AbstractDaoMaster(Database db) {
        database = db;
        // The schema version is always 3, whatever database is passed in.
        schemaVersion = 3;
        daoConfigMap = new HashMap<>();
    }

    protected final void registerDaoClass(Class<? extends AbstractDao<?,?>> daoClass) {
        DaoConfig daoConfig = new DaoConfig(database, daoClass);
        // Registering the same DAO class again replaces its earlier config.
        daoConfigMap.put(daoClass, daoConfig);
    }

}
