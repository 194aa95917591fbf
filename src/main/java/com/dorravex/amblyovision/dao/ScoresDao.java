package com.dorravex.amblyovision.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorravex.amblyovision.logic.bbdd.ConfigRecord;

import org.orm.dao.AbstractDao;
import org.orm.dao.Property;
import org.orm.dao.config.DaoConfig;
import org.orm.dao.database.Database;
import org.orm.dao.database.DatabaseStatement;

/**
 * DAO for table "SCORES".
 */
public class ScoresDao extends AbstractDao<ConfigRecord, Long> {

    public static final String TABLENAME = "SCORES";

    /**
     * Properties of entity ConfigRecord.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 match the column order in createTable and the cursor indexes in
         * readEntity(Cursor).
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property appGame = new Property(1, String.class, "app_game", false, "APP_GAME");
        public final static Property date = new Property(2, long.class, "date", false, "DATE");
        public final static Property score = new Property(3, long.class, "score", false, "SCORE");
        public final static Property time = new Property(4, long.class, "time", false, "TIME");
        public final static Property idUser = new Property(5, Long.class, "id_user", false, "ID_USER");
    }

    /**
     * Kept so attachEntity(entity) can attach the session to entities it loads; may be null.
     */
    private DaoSession session;

    public ScoresDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.session = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db) {
        // AUTOINCREMENT stops SQLite from reusing ids of deleted rows. ID_USER is the only
        // nullable data column; a score may belong to no user.
        db.execSQL("CREATE TABLE \"SCORES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"APP_GAME\" TEXT NOT NULL ," + // 1: appGame
                "\"DATE\" INTEGER NOT NULL ," + // 2: date
                "\"SCORE\" INTEGER NOT NULL ," + // 3: score
                "\"TIME\" INTEGER NOT NULL ," + // 4: time
                "\"ID_USER\" INTEGER);"); // 5: idUser
    }

    // Returns the entity's key, or null for no entity.
    @Override
    public final Long getKey(ConfigRecord entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    // Tells whether the entity already has a key.
    @Override
    public final boolean hasKey(ConfigRecord entity) {
        return entity.id != null;
    }

    // Binds the entity's columns to a native insert statement.
    @Override
    public final void bindValues(SQLiteStatement stmt, ConfigRecord entity) {
        // Clearing lets an unbound id become NULL, so SQLite assigns a fresh id, and stops a
        // previous idUser from carrying over.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // appGame must not be null: bindString rejects null, and APP_GAME is NOT NULL.
        stmt.bindString(2, entity.appGame);
        stmt.bindLong(3, entity.date);
        stmt.bindLong(4, entity.score);
        stmt.bindLong(5, entity.time);

        // A null idUser is skipped and stored as NULL.
        Long idUser = entity.idUser;
        if (idUser != null) {
            stmt.bindLong(6, idUser);
        }
    }

    // Binds the entity's columns to a wrapped database statement.
    @Override
    public final void bindValues(DatabaseStatement stmt, ConfigRecord entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.appGame);
        stmt.bindLong(3, entity.date);
        stmt.bindLong(4, entity.score);
        stmt.bindLong(5, entity.time);

        Long idUser = entity.idUser;
        if (idUser != null) {
            stmt.bindLong(6, idUser);
        }
    }

    // Reads the primary key from the cursor.
    @Override
    public final Long readKey(Cursor cursor) {
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }

    // Reads a whole entity from the cursor.
    @Override
    public final ConfigRecord readEntity(Cursor cursor) {
        ConfigRecord entity = new ConfigRecord( //
                cursor.isNull(0) ? null : cursor.getLong(0), // id
                cursor.getString(1), // appGame
                cursor.getLong(2), // date
                cursor.getLong(3), // score
                cursor.getLong(4), // time
                cursor.isNull(5) ? null : cursor.getLong(5) // idUser
        );
        return entity;
    }

    // Attaches the entity to this session and DAO.
    @Override
    public final void attachEntity(ConfigRecord entity) {
        super.attachEntity(entity);
        // Session fields are set after the base attach; scoresDao stays null when there is no
        // session.
        entity.daoSession = session;
        entity.scoresDao = session != null ? session.scoresDao : null;
    }

    // Stores the row id assigned on insert as the entity's key.
    @Override
    public final Long updateKeyAfterInsert(ConfigRecord entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

}
