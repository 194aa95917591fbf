/*
 * Forwards SQL execution, statement compilation and raw queries to one open SQLiteDatabase, and
 * wraps each compiled statement in a DatabaseStatement.
 */
package org.orm.dao.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Wraps an open SQLiteDatabase; DatabaseOpenHelper.wrap makes one.
 */
public final class Database {

    private final SQLiteDatabase db;

    /**
     * Package-private, so code outside this package gets one through DatabaseOpenHelper.wrap.
     */
    Database(SQLiteDatabase db) {
        this.db = db;
    }

    // Executes one SQL statement that returns no rows.
    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    /**
     * Each call compiles a new statement, and the caller must close it.
     */
    public DatabaseStatement compileStatement(String sql) {
        return new DatabaseStatement(db.compileStatement(sql));
    }

    /**
     * Runs a query; each "?" in the SQL takes the argument at its position.
     */
    public Cursor rawQuery(String sql, String[] args) {
        return db.rawQuery(sql, args);
    }

}
