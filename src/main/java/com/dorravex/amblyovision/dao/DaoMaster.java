/*
 * Sets up the app's three tables and their DAO classes. The helper's onCreate creates each table
 * on a new database, and the constructor registers each DAO class. newSession then hands the
 * resulting config map to a new DaoSession.
 */
package com.dorravex.amblyovision.dao;

import android.content.Context;
import android.util.Log;

import org.orm.dao.AbstractDaoMaster;
import org.orm.dao.database.Database;
import org.orm.dao.database.DatabaseOpenHelper;
import org.orm.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 3): knows all DAOs.
 */
public final class DaoMaster extends AbstractDaoMaster {

    /**
     * The helper is abstract, so callers use a concrete subclass of it.
     */
    public static abstract class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        // Creates all tables on a new database.
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 3");
            UsersDao.createTable(db);
            ConfigAblyoVisionDao.createTable(db);
            ScoresDao.createTable(db);
        }
    }

    public DaoMaster(Database db) {
        super(db);

        // register all DAOs
        registerDaoClass(UsersDao.class);
        // DaoSession looks up each class registered here in daoConfigMap and clones its entry, so
        // a DAO class left out here makes that lookup fail.
        registerDaoClass(ConfigAblyoVisionDao.class);
        registerDaoClass(ScoresDao.class);
    }


    public DaoSession newSession() {
        // Each session gets a Session identity scope, which DaoSession sets up on every DAO config
        // it clones.
        return new DaoSession(database, IdentityScopeType.Session, daoConfigMap);
    }

}
