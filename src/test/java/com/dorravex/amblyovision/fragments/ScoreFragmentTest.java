/*
 * Checks how sessions are recorded and how the Scores screen adds them up. Sessions are written
 * when the user leaves an exercise with back, and two Calibrate plays end in one row. The second
 * test fills the scores table through ScoresDao with two Snake rows on different days. It opens
 * Scores from the main menu and checks the totals, the text colours, the bar chart with and
 * without the empty days, and the pixels drawn. A purchase list is set before that test runs and
 * cleared again after each test.
 */
package com.dorravex.amblyovision.fragments;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.e;
import com.android.billingclient.api.j;
import com.dorravex.amblyovision.AppDriver;
import com.dorravex.amblyovision.MainActivity;
import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.dao.ScoresDao;
import com.dorravex.amblyovision.logic.bbdd.ConfigRecord;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.orm.dao.query.QueryBuilder;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScoreFragmentTest {

    @After
    public void tearDown() {
        // Undoes the setPurchasesForTest call in scoresShowTotalsAndChartPerDay, so later tests
        // start without that purchase list.
        e.setPurchasesForTest(null);
    }

    private static List<ConfigRecord> rows(String game) {
        ScoresDao dao = AppDriver.app().daoSession.scoresDao;
        // Queries the scores table for the rows of one game name. The tests use it to count
        // sessions and read their stored time.
        return QueryBuilder.create(dao).where(ScoresDao.Properties.appGame.eq(game)).build().list();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens Calibrate from the drawer, starts it, counts the given seconds and goes back twice. */
    private static void playCalibrate(MainActivity activity, int seconds) {
        AppDriver.open(activity, R.id.nav_calibrate);
        AppDriver.tap(activity.findViewById(R.id.layout_options_start_exercicies_start));
        // The tracker's seconds are set directly instead of waiting in real time. The two back
        // presses that follow leave the exercise and then its start panel, and the session is
        // recorded on the way out.
        AppDriver.screen(activity).tracker.seconds = seconds;
        AppDriver.back(activity);
        AppDriver.back(activity);
    }

    @Test
    public void backFromScreenRecordsItsSession() {
        AppDriver.recordSession("Snake", 5, 1);
        MainActivity activity = AppDriver.start();

        playCalibrate(activity, 7);
        assertTrue(AppDriver.screen(activity) instanceof MainMenuFragment);
        playCalibrate(activity, 3);
        List<ConfigRecord> calibrate = rows("Calibrate");
        // The two plays of 7 and 3 seconds leave a single Calibrate row whose time is 7 + 3 = 10.
        assertEquals(1, calibrate.size());
        assertEquals(10, calibrate.get(0).time);

        // Back before the counter has counted a second records nothing.
        AppDriver.open(activity, R.id.nav_shapes);
        AppDriver.back(activity);
        // Shapes was opened and left at once, so its tracker never counted a second and no row is
        // written.
        assertEquals(0, rows("Shape").size());
    }

    @Test
    public void scoresShowTotalsAndChartPerDay() throws Exception {
        e.setPurchasesForTest(Collections.singletonList(new j("{\"productId\":\"premium_one_year\",\"purchaseToken\":\"t\",\"purchaseState\":1,\"acknowledged\":true,\"packageName\":\"com.dorravex.amblyovision\"}")));
        AppDriver.recordSession("Shape", 5, 1);
        ScoresDao dao = AppDriver.app().daoSession.scoresDao;
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.FEBRUARY, 1, 20, 0, 0);
        // Each row is given a score and a time in seconds. The screen's totals come from adding
        // them: 200 + 400 = 600, and 65 + 3600 = 3665 s.
        dao.insert(new ConfigRecord(null, "Snake", day.getTimeInMillis(), 200, 65, 0L));
        day.set(2024, Calendar.FEBRUARY, 4, 9, 0, 0); // 61 hours later, three calendar days
        dao.insert(new ConfigRecord(null, "Snake", day.getTimeInMillis(), 400, 3600, 0L));
        MainActivity activity = AppDriver.start();

        AppDriver.tapTile((RecyclerView) activity.findViewById(R.id.fragment_main_menu_recicler), 10);
        assertTrue(AppDriver.screen(activity) instanceof ScoreFragment);
        RecyclerView games = activity.findViewById(R.id.fragment_score_recicler);
        // The adapter has one tile per game, nine in all. Snake is tile 4 and Lexica is tile 5.
        assertEquals(9, games.getAdapter().getItemCount());
        // The box before a game is picked has no chart to redraw.
        AppDriver.tap(activity.findViewById(R.id.score_chk_hide_show_days));
        // The hide/show days box is toggled twice before any game is picked, when there is no
        // chart yet. It must not fail, and it ends back in its first state.
        AppDriver.tap(activity.findViewById(R.id.score_chk_hide_show_days));

        AppDriver.tapTile(games, 4);
        assertEquals("Snake", text(activity, R.id.title_score_selected));
        TextView score = activity.findViewById(R.id.score_score_selected);
        TextView time = activity.findViewById(R.id.time_score_selected);
        assertEquals("Score: 600", score.getText().toString());
        // The 3665 s total is shown as hours, minutes and seconds: 1 h, 1 min and 5 s, so
        // 01:01:05.
        assertEquals("Time: 01:01:05", time.getText().toString());
        assertEquals(Color.RED, score.getCurrentTextColor());
        assertEquals(Color.GREEN, time.getCurrentTextColor());

        // Two days with rows and the empty day after the last one; the box adds the 2nd and 3rd.
        BarChart chart = activity.findViewById(R.id.score_chart_score);
        BarDataSet scoreSet = chart.getBarData().sets.get(0);
        // With the empty days hidden there are three bars: the first day (200), the day four days
        // on (400), and the empty day after it (0).
        assertEquals(3, scoreSet.entries.size());
        assertEquals(400f, scoreSet.entries.get(1).y, 0f);
        AppDriver.tap(activity.findViewById(R.id.score_chk_hide_show_days));
        scoreSet = chart.getBarData().sets.get(0);
        // Showing the empty days adds the two days between the two rows. That makes five bars,
        // with 0 at index 1 and 400 at index 3.
        assertEquals(5, scoreSet.entries.size());
        assertEquals(0f, scoreSet.entries.get(1).y, 0f);
        assertEquals(400f, scoreSet.entries.get(3).y, 0f);
        // The x label at index 2 is the middle empty day and starts with its day number, 3.
        assertTrue(chart.getXAxis().formatter.getFormattedValue(2).startsWith("3 "));
        // Toggling the days only rebuilds the chart, so the totals stay as they were.
        assertEquals("Score: 600", score.getText().toString());

        // The bars are drawn in the two colours.
        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        int red = 0, green = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                red += bitmap.getPixel(x, y) == Color.RED ? 1 : 0;
                green += bitmap.getPixel(x, y) == Color.GREEN ? 1 : 0;
            }
        }
        assertTrue(red > 200 && green > 200);

        AppDriver.tapTile(games, 5);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_score_chart).getVisibility());
        // Lexica has no rows, so the chart area is hidden and the title joins the game name with
        // the no-data string.
        assertEquals("Lexica " + activity.getString(R.string.scores_no_data), text(activity, R.id.title_score_not_data));
    }
}
