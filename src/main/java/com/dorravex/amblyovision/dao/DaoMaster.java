package com.dorravex.amblyovision.dao;

import android.content.Context;
import android.util.Log;

import org.a.a.b.d;
import org.a.a.b_2;

/**
 * Master of DAO (schema version 3): knows all DAOs.
 */
public final class DaoMaster extends b_2 {

    public static abstract class DevOpenHelper extends org.a.a.a.b {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        // Creates all tables on a new database.
        @Override
        public void a(org.a.a.a.a db) {
            // Keep the logged version in step with the schema described above.
            Log.i("greenDAO", "Creating tables for schema version 3");
            // No table declares a foreign key, so SQLite does not require this order.
            UsersDao.createTable(db);
            ConfigAblyoVisionDao.createTable(db);
            ScoresDao.createTable(db);
        }
    }

    public DaoMaster(org.a.a.a.a db) {
        super(db);

        // register all DAOs
        a(UsersDao.class);
        a(ConfigAblyoVisionDao.class);
        a(ScoresDao.class);
    }


    public DaoSession newSession() {
        return new DaoSession(a, d.Session, c);
    }

}
