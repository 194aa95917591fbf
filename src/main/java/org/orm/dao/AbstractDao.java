/*
 * Inserts and updates rows through SQL built from the shared DaoConfig, and reads cursor rows back
 * as entities. Subclasses supply the per-entity column binding, key handling and row reading.
 * insert and update compile a fresh DatabaseStatement on each call, bind the entity's columns, run
 * it and always close it in finally. load and Query.list hand each row to readEntity and then
 * attachEntity.
 */
package org.orm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Collections;

import org.orm.dao.config.DaoConfig;
import org.orm.dao.database.DatabaseStatement;

/**
 * Inserts, updates and reads the entities of one table. Subclasses bind and read the columns in
 * property ordinal order; bind indexes are the ordinal plus one.
 */
public abstract class AbstractDao<T, K> {

    /**
     * Table name, ordered properties, primary key column and database; all generated SQL comes
     * from it.
     */
    public final DaoConfig config;

    /**
     * Only the config is stored here.
     */
    public AbstractDao(DaoConfig config, AbstractDaoSession daoSession) {
        this.config = config;
    }

    // Binds the entity's columns to a native statement.
    protected abstract void bindValues(SQLiteStatement stmt, T entity);

    // Binds the entity's columns to a wrapped statement; insert and update bind through this one.
    protected abstract void bindValues(DatabaseStatement stmt, T entity);

    // Reads the primary key from the cursor.
    protected abstract K readKey(Cursor cursor);

    // Reads a whole entity from the cursor.
    protected abstract T readEntity(Cursor cursor);

    // Stores the row id assigned on insert as the entity's key.
    protected abstract K updateKeyAfterInsert(T entity, long rowId);

    // Returns the entity's key, or null for no entity.
    protected abstract K getKey(T entity);

    // Tells whether the entity already has a key.
    protected abstract boolean hasKey(T entity);

    // Attaches an inserted or loaded entity; subclasses add their session references.
    protected void attachEntity(T entity) {
    }

    /**
     * Inserts the entity as a new row. A null key is left unbound, so SQLite assigns the row id,
     * which is then stored in the entity.
     */
    public long insert(T entity) {
        // One placeholder per property, in the same order as config.columns, so ordinal i binds at
        // i+1; with three properties the SQL ends in "VALUES (?,?,?)".
        DatabaseStatement stmt = config.db.compileStatement("INSERT INTO \"" + config.tablename + "\" ("
                + config.columns("") + ") VALUES ("
                + String.join(",", Collections.nCopies(config.properties.length, "?")) + ")");
        try {
            bindValues(stmt, entity);
            long rowId = stmt.executeInsert();
            // The row id exists only after executeInsert, and the key is stored before
            // attachEntity so the attached entity already has its key.
            updateKeyAfterInsert(entity, rowId);
            attachEntity(entity);
            return rowId;
        } finally {
            stmt.close();
        }
    }

    /**
     * Writes every column of the entity to the row with its key.
     */
    public void update(T entity) {
        // columns("=?") gives each column as "name"=?, so with three properties the WHERE
        // placeholder is parameter 4.
        DatabaseStatement stmt = config.db.compileStatement("UPDATE \"" + config.tablename + "\" SET "
                + config.columns("=?") + " WHERE \"" + config.pkProperty.columnName + "\"=?");
        try {
            bindValues(stmt, entity);
            // The key must be a non-null Long; unboxing a null key throws NullPointerException
            // before anything is executed.
            stmt.bindLong(config.properties.length + 1, (Long) getKey(entity));
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    /**
     * Reads the cursor's current row into an entity and attaches it.
     */
    public final T load(Cursor cursor) {
        // attachEntity runs on every loaded entity, just as it does after insert.
        T entity = readEntity(cursor);
        attachEntity(entity);
        return entity;
    }

}
