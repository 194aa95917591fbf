package com.dorravex.amblyovision.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorravex.amblyovision.logic.bbdd.UserRecord;

import org.orm.dao.AbstractDao;
import org.orm.dao.Property;
import org.orm.dao.config.DaoConfig;
import org.orm.dao.database.Database;
import org.orm.dao.database.DatabaseStatement;

/**
 * DAO for table USERS, keyed by the Long in column _id.
 */
public class UsersDao extends AbstractDao<UserRecord, Long> {

    public static final String TABLENAME = "USERS";

    public static class Properties {
        public static final Property id                  = new Property(0, Long.class,     "id",                 true,  "_id");
        public static final Property name                = new Property(1, String.class,   "name",               false, "NAME");
    }

    public UsersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        // _id has no AUTOINCREMENT, so a deleted user's id may be reused; NAME is NOT NULL.
        db.execSQL("CREATE TABLE \"USERS\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT NOT NULL );"); // 1: name
    }

    // Binds the entity's columns to a native insert statement.
    @Override
    public final void bindValues(SQLiteStatement stmt, UserRecord entity) {
        // Clearing lets a null id stay unbound, so SQLite assigns one on insert.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // name must not be null: bindString rejects null, and NAME is NOT NULL.
        stmt.bindString(2, entity.name);

    }

    // Binds the entity's columns to a wrapped database statement.
    @Override
    public final void bindValues(DatabaseStatement stmt, UserRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.name);

    }

    // Reads the primary key from the cursor.
    @Override
    public final Long readKey(Cursor cursor) {
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }    

    // Reads a whole entity from the cursor.
    @Override
    public final UserRecord readEntity(Cursor cursor) {
        UserRecord entity = new UserRecord( //
            cursor.isNull(0) ? null : cursor.getLong(0), // id
            cursor.getString(1)   // name
        );
        return entity;
    }

    // Stores the row id assigned on insert as the entity's key.
    @Override
    public final Long updateKeyAfterInsert(UserRecord user, long rowId) {
        user.id = rowId;
        return rowId;
    }

    // Returns the entity's key, or null for no entity.
    @Override
    public final Long getKey(UserRecord user) {
        return user != null ? user.id : null;
    }    

    // Tells whether the entity already has a key.
    @Override
    public final boolean hasKey(UserRecord user) {
        // Only the id decides whether the user counts as keyed.
        return user.id != null;
    }

}
