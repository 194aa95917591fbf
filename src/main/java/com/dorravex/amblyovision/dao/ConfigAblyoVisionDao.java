package com.dorravex.amblyovision.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorravex.amblyovision.logic.bbdd.ConfigAblyoVisionEntity;

import org.orm.dao.AbstractDao;
import org.orm.dao.Property;
import org.orm.dao.config.DaoConfig;
import org.orm.dao.database.Database;
import org.orm.dao.database.DatabaseStatement;

/**
 * DAO for table CONFIG_ABLYO_VISION, keyed by the Long in column _id.
 */
public class ConfigAblyoVisionDao extends AbstractDao<ConfigAblyoVisionEntity, Long> {

    public static final String TABLENAME = "CONFIG_ABLYO_VISION";

    public static class Properties {
        /**
         * Property ordinals 0 to 3 match the column order in createTable and the cursor indexes in
         * readEntity(Cursor); change all three together.
         */
        public static final Property id                  = new Property(0, Long.class,     "id_config",             true,  "_id");
        public static final Property version             = new Property(1, int.class,   "version",               false, "VERSION");
        public static final Property token               = new Property(2, String.class,   "token",                 false, "TOKEN");
        public static final Property showAmblyovision2   = new Property(3, int.class,      "show_amblyovision2",   false, "SHOW_AMBLYOVISION2");
    }

    public ConfigAblyoVisionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        // _id has no AUTOINCREMENT, so SQLite assigns a row id when none is bound. VERSION and
        // SHOW_AMBLYOVISION2 are NOT NULL, and only TOKEN may hold null.
        db.execSQL("CREATE TABLE \"CONFIG_ABLYO_VISION\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id_config
                "\"VERSION\" INTEGER NOT NULL ," + // 1: version
                "\"TOKEN\" TEXT," + // 2: token
                "\"SHOW_AMBLYOVISION2\" INTEGER NOT NULL );"); // 3: show_amblyovision2
    }

    // Binds the entity's columns to a native insert statement.
    @Override
    public final void bindValues(SQLiteStatement stmt, ConfigAblyoVisionEntity entity) {
        // The statement may be reused, so bindings are cleared first; a null id or token is then
        // left unbound and stored as NULL rather than keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id_config = entity.id;
        if (id_config != null) {
            // Bind indexes are 1-based, one above the column ordinal.
            stmt.bindLong(1, id_config);
        }
        stmt.bindLong(2, entity.version);
 
        String token = entity.token;
        if (token != null) {
            stmt.bindString(3, token);
        }
        stmt.bindLong(4, entity.showAmblyovision2);
    }

    // Binds the entity's columns to a wrapped database statement.
    @Override
    public final void bindValues(DatabaseStatement stmt, ConfigAblyoVisionEntity entity) {
        stmt.clearBindings();
 
        Long id_config = entity.id;
        if (id_config != null) {
            stmt.bindLong(1, id_config);
        }
        stmt.bindLong(2, entity.version);
 
        String token = entity.token;
        if (token != null) {
            stmt.bindString(3, token);
        }
        stmt.bindLong(4, entity.showAmblyovision2);
    }

    // Reads the primary key from the cursor.
    @Override
    public final Long readKey(Cursor cursor) {
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }    

    // Reads a whole entity from the cursor.
    @Override
    public final ConfigAblyoVisionEntity readEntity(Cursor cursor) {
        ConfigAblyoVisionEntity entity = new ConfigAblyoVisionEntity( //
                cursor.isNull(0) ? null : cursor.getLong(0), // id_config
                cursor.getInt(1), // version
                 cursor.isNull(2) ? null : cursor.getString(2), // token
                 cursor.getInt(3)            // show_amblyovision2
        );
        return entity;
    }

    // Stores the row id assigned on insert as the entity's key.
    @Override
    public final Long updateKeyAfterInsert(ConfigAblyoVisionEntity entity, long rowId) {
        // Writing the new row id back makes hasKey(entity) report true afterwards.
        entity.id = rowId;
        return rowId;
    }

    // Returns the entity's key, or null for no entity.
    @Override
    public final Long getKey(ConfigAblyoVisionEntity entity) {
        return entity != null ? entity.id : null;
    }    

    // Tells whether the entity already has a key.
    @Override
    public final boolean hasKey(ConfigAblyoVisionEntity entity) {
        // Only the id decides whether the entity counts as keyed; version and token are ignored.
        return entity.id != null;
    }

}
