/*
 * Lets Android's SQLiteOpenHelper manage the database file at schema version 3. The helper's
 * create and upgrade callbacks are wrapped in a Database and forwarded to the abstract methods
 * that subclasses implement.
 */
package org.orm.dao.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database at schema version 3 and hands creation and upgrades to onCreate(Database) and
 * onUpgrade(Database, int).
 */
public abstract class DatabaseOpenHelper extends SQLiteOpenHelper {

    public DatabaseOpenHelper(Context context, String name) {
        // A null cursor factory uses the default cursors, and version 3 is the number that
        // oldVersion in onUpgrade is compared against.
        super(context, name, null, 3);
    }

    public static Database wrap(SQLiteDatabase db) {
        return new Database(db);
    }

    /**
     * No SQLCipher is available on this host, so there is no encrypted database to open.
     */
    public Database getEncryptedWritableDb(String password) {
        // Always throws; only unencrypted databases can be opened.
        throw new UnsupportedOperationException("No encrypted database is available here");
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Final, so subclasses write their schema against Database and never see the raw
        // SQLiteDatabase.
        onCreate(wrap(db));
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // newVersion is dropped because it is always the 3 given to the constructor.
        onUpgrade(wrap(db), oldVersion);
    }

    // Creates the tables of a new database.
    public abstract void onCreate(Database db);

    // Brings a database made at oldVersion up to the current schema.
    public abstract void onUpgrade(Database db, int oldVersion);

}
