/*
 * Forwards binding, execution and closing to one compiled SQLiteStatement, so DAOs work with this
 * type rather than the platform one.
 */
package org.orm.dao.database;

import android.database.sqlite.SQLiteStatement;

/**
 * Wraps a compiled SQLiteStatement. Bind indexes start at 1.
 */
public final class DatabaseStatement {

    private final SQLiteStatement statement;

    DatabaseStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    // Clears all bindings; unbound parameters are NULL.
    public void clearBindings() {
        statement.clearBindings();
    }

    // Binds a long to the parameter at index.
    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    // Binds a string to the parameter at index.
    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    /**
     * Returns the new row's id, or -1 if the insert failed.
     */
    public long executeInsert() {
        return statement.executeInsert();
    }

    /**
     * Runs a statement that returns no rows, such as UPDATE.
     */
    public void execute() {
        statement.execute();
    }

    /**
     * Releases the compiled statement; it must not be used after this.
     */
    public void close() {
        statement.close();
    }

}
