/*
 * Checks the SQLite database the app opens under Robolectric, where the app's own start creates it
 * before each test. Raw reads go through rows(), which opens the same file read-only and flattens
 * each row to comma-joined text, so an assertion can compare a whole table as one string. ORM
 * reads go through QueryBuilder on the app's daoSession. A test that needs an earlier state writes
 * it first, by replacing the file and rerunning the application's onCreate or by updating the
 * config row through its DAO. It then calls AppDriver.start to see what the start does with that
 * state.
 */
package com.dorravex.amblyovision.logic.bbdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorravex.amblyovision.AppDriver;
import com.dorravex.amblyovision.MainActivity;
import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.dao.ConfigAblyoVisionDao;
import com.dorravex.amblyovision.dao.ScoresDao;
import com.dorravex.amblyovision.fragments.MainMenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.orm.dao.query.QueryBuilder;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The database the application opens: its first rows, the upgrade from schema 2 with the
 * advertisement popup, the stored version check, and the ORM calls the app makes through its DAOs.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Resolves the path through the app's context, so it names the very file the app opens; rows()
     * and the schema 2 rebuild both depend on that shared name.
     */
    private static File file() {
        return AppDriver.app().getDatabasePath("amblyo_vision.db");
    }

    /** Every row of the query, each as its columns joined by commas. */
    private static List<String> rows(String sql) {
        List<String> rows = new ArrayList<>();
        // Opened read-only and closed by try-with-resources after every query, so reading never
        // writes and no handle is left open when the test goes on.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file().getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // getString gives null for a NULL column, which StringBuilder appends as the
                    // text null, and an empty string adds nothing between commas; so [0,3,,1]
                    // reads as _id 0, VERSION 3, an empty TOKEN and 1 in the fourth column.
                    row.append(i > 0 ? "," : "").append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /**
     * Assumes exactly one config row: unique() gives null on none and throws IllegalStateException
     * on more, as the scores test shows.
     */
    private static ConfigAblyoVisionEntity config() {
        return QueryBuilder.create(AppDriver.app().daoSession.configAblyoVisionDao).build().unique();
    }

    @Test
    public void aNewDatabaseGetsItsTablesAndFirstRowsWhichTheStartLeavesAsTheyAre() {
        // sqlite_ tables are SQLite's own and android_metadata is added by Android, so only the
        // app's three tables remain, sorted by name.
        assertEquals("[CONFIG_ABLYO_VISION, SCORES, USERS]", rows("SELECT name FROM sqlite_master WHERE type='table'"
                + " AND name NOT LIKE 'sqlite%' AND name != 'android_metadata' ORDER BY name").toString());
        assertEquals("[0,Anonnymous]", rows("SELECT * FROM USERS").toString());
        assertEquals("[0,3,,1]", rows("SELECT * FROM CONFIG_ABLYO_VISION").toString());
        // user_version is the schema number that SQLiteDatabase.setVersion writes; 3 is also the
        // number the schema 2 test expects to reach.
        assertEquals("[3]", rows("PRAGMA user_version").toString());

        // The stored version is the current one: the start changes nothing and shows no advertisement.
        AppDriver.start();
        assertEquals("[0,3,,1]", rows("SELECT * FROM CONFIG_ABLYO_VISION").toString());
        assertNull(AppDriver.popup(R.id.layout_advertisement_amblyovisionii_view));
    }

    @Test
    public void aSchemaTwoDatabaseIsUpgradedAndTheAdvertisementShowsOnce() {
        // The application opened a new database as it started; put a schema 2 one in its place
        // and let the application open it again, as it does when it starts.
        AppDriver.app().deleteDatabase("amblyo_vision.db");
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file(), null)) {
            old.execSQL("CREATE TABLE \"USERS\" (\"_id\" INTEGER PRIMARY KEY ,\"NAME\" TEXT NOT NULL )");
            // No fourth column here; the check after onCreate expects the upgrade to add it
            // holding 0.
            old.execSQL("CREATE TABLE \"CONFIG_ABLYO_VISION\" (\"_id\" INTEGER PRIMARY KEY ,\"VERSION\" INTEGER NOT NULL ,\"TOKEN\" TEXT)");
            old.execSQL("CREATE TABLE \"SCORES\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"APP_GAME\" TEXT NOT NULL ,"
                    + "\"DATE\" INTEGER NOT NULL ,\"SCORE\" INTEGER NOT NULL ,\"TIME\" INTEGER NOT NULL ,\"ID_USER\" INTEGER)");
            old.execSQL("INSERT INTO USERS VALUES (0, 'Anonnymous')");
            old.execSQL("INSERT INTO CONFIG_ABLYO_VISION VALUES (0, 2, '')");
            old.execSQL("INSERT INTO SCORES VALUES (1, 'Snake', 1000, 10, 60, 0)");
            // Sets user_version to 2, which tells the app this file is at schema 2; left out, a
            // newly created file reads as 0.
            old.setVersion(2);
        }
        // Rerunning onCreate makes the application open the replaced file as it would when
        // starting.
        AppDriver.app().onCreate();
        assertEquals("[3]", rows("PRAGMA user_version").toString());
        // The schema is already 3, but the row keeps VERSION 2 and 0 in the new column; the row
        // changes only when the activity starts, as the checks after start show.
        assertEquals("[0,2,,0]", rows("SELECT * FROM CONFIG_ABLYO_VISION").toString());

        MainActivity activity = AppDriver.start();
        assertTrue(AppDriver.screen(activity) instanceof MainMenuFragment);
        // The stored VERSION 2 is older than the app's 3, so the main menu shows the advertisement
        // popup.
        assertNotNull(AppDriver.popup(R.id.layout_advertisement_amblyovisionii_view));
        // Shown, so flagged; no version_3 upgrade method exists, so version 3 is stored as reached.
        assertEquals("[0,3,,1]", rows("SELECT * FROM CONFIG_ABLYO_VISION").toString());

        // Tapping the popup both opens its URL through an ACTION_VIEW intent and closes it.
        AppDriver.tap(AppDriver.popup(R.id.layout_advertisement_amblyovisionii_view));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(activity.getString(R.string.popup_advertisement_amblyovisionii_url), view.getDataString());
        assertNull(AppDriver.popup(R.id.layout_advertisement_amblyovisionii_view));

        AppDriver.start();
        // With the row at 3 and its flag set, a second start finds nothing to show.
        assertNull(AppDriver.popup(R.id.layout_advertisement_amblyovisionii_view));
    }

    @Test
    public void scoresAreInsertedUpdatedAndQueriedThroughTheDao() {
        ScoresDao dao = AppDriver.app().daoSession.scoresDao;
        // Arguments follow the SCORES columns (id, game, date, score, time, user id); a null id
        // lets AUTOINCREMENT choose it, and a null user stays NULL.
        ConfigRecord first = new ConfigRecord(null, "Snake", 1000L, 5, 60, null);
        long id = dao.insert(first);
        // insert writes the new row id back into the entity; the update at the end relies on it to
        // find row 1.
        assertEquals(id, first.id.longValue());
        dao.insert(new ConfigRecord(null, "Snake", 3000L, 7, 30, 0L));
        dao.insert(new ConfigRecord(null, "Shape", 2000L, 9, 10, 0L));

        List<ConfigRecord> snake = QueryBuilder.create(dao).where(ScoresDao.Properties.appGame.eq("Snake"))
                .orderBy(ScoresDao.Properties.date).build().list();
        assertEquals(2, snake.size());
        assertEquals(1000L, snake.get(0).date);
        assertNull(snake.get(0).idUser);
        assertEquals(dao, snake.get(0).scoresDao);
        assertEquals(3000L, QueryBuilder.create(dao).where(ScoresDao.Properties.appGame.eq("Snake"))
                .orderDesc(ScoresDao.Properties.date).limit(1).build().prepare().unique().date);
        assertEquals(first.id, QueryBuilder.create(dao).where(ScoresDao.Properties.appGame.eq("Snake"))
                .where(ScoresDao.Properties.date.eq(1000L)).build().unique().id);
        assertNull(QueryBuilder.create(dao).where(ScoresDao.Properties.appGame.eq("Lexica")).build().unique());
        // unique() allows at most one row: the two Snake rows throw IllegalStateException, while
        // no row gives null, as the Lexica query shows.
        try {
            QueryBuilder.create(dao).where(ScoresDao.Properties.appGame.eq("Snake")).build().unique();
            fail("unique() on two rows");
        } catch (IllegalStateException expected) {
        }

        first.score = 50;
        first.time = 90;
        // update matches on _id 1, so only that row's score and time change; its NULL user stays
        // null and rows 2 and 3 stay as inserted.
        dao.update(first);
        assertEquals("[1,Snake,1000,50,90,null, 2,Snake,3000,7,30,0, 3,Shape,2000,9,10,0]",
                rows("SELECT * FROM SCORES ORDER BY _id").toString());
    }

    @Test
    public void aStoredVersionOlderThanTheAppsIsRaisedToItWhenNoUpgradeMethodExists() {
        ConfigAblyoVisionDao dao = AppDriver.app().daoSession.configAblyoVisionDao;
        ConfigAblyoVisionEntity config = config();
        // Stores 1, two steps behind the app's 3, so the start has to close the whole gap.
        config.version = 1;
        dao.update(config);

        AppDriver.start();
        // Read again through config(), so the value comes from the table after the start and not
        // from the entity changed above.
        assertEquals(3, config().version);
    }
}
