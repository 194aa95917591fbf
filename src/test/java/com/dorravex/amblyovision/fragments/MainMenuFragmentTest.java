/*
 * Tests the main menu grid in MainActivity: how its eleven tiles fill rows of six spans with their
 * colour and icons, which tiles stay dimmed while a short window scrolls, opening a screen from a
 * tile, and what back does on a screen and on the menu. Each test records a session before start,
 * then reads views from the RecyclerView the menu fragment fills.
 */
package com.dorravex.amblyovision.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.amblyovision.AppDriver;
import com.dorravex.amblyovision.MainActivity;
import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.dao.ScoresDao;
import com.dorravex.amblyovision.logic.bbdd.ConfigRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.orm.dao.query.QueryBuilder;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main menu's tiles, a tap on a tile, and back on a screen and on the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuFragmentTest {

    @Test
    public void tilesFillRowsOfSixSpansEachInItsColourWithItsIcon() {
        AppDriver.recordSession("Snake", 5, 10);
        MainActivity activity = AppDriver.start();
        // Laid out on a screen tall enough to show every tile.
        RecyclerView grid = activity.findViewById(R.id.fragment_main_menu_recicler);
        // Measuring and laying out the grid by hand at 320x2000 px makes every tile a child at
        // once; otherwise only the tiles that fit would be created.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 2000);
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        int[] icons = {R.drawable.ic_calibrate, R.drawable.ic_3d_rotation_white_40dp, R.drawable.ic_import_contacts_white_40dp,
                R.drawable.ic_launcher_blockinger, R.drawable.ic_launcher_snake, R.drawable.ic_lexica,
                R.drawable.ic_launcher_marble_one, R.drawable.ic_tick_tack_toe, R.drawable.ic_jumpy_bird,
                R.drawable.ic_crown_480, R.drawable.glasess_red_blue};
        assertEquals(icons.length, grid.getChildCount());

        List<List<String>> rows = new ArrayList<>();
        int top = -1;
        int spans = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            // A new top edge starts a new row, and the row that just ended must have filled
            // exactly six spans.
            if (tile.getTop() != top) {
                assertTrue(top == -1 || spans == 6);
                rows.add(new ArrayList<String>());
                top = tile.getTop();
                spans = 0;
            }
            // Span sizes come from the grid's lookup, so three tiles in a row or two tiles in a
            // row must add up to six either way.
            spans += layout.getSpanSizeLookup().getSpanSize(i);
            rows.get(rows.size() - 1).add(((TextView) tile.findViewById(R.id.layout_start_grid_txt)).getText().toString());
            assertEquals(grid.getResources().getColor(R.color.blue_alarmaster_medium),
                    ((CardView) tile).getCardBackgroundColor().getDefaultColor());
            ImageView icon = tile.findViewById(R.id.layout_start_grid_img);
            // getCreatedFromResId gives the resource the icon was loaded from, matched by position
            // against the icons array.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // The last row has no tile after it to start a new row, so it is checked after the loop.
        assertEquals(6, spans);
        assertEquals(Arrays.asList(
                Arrays.asList("FragmentCalibrate", "FragmentShape", "FragmentPhrases"),
                Arrays.asList("FragmentBlockinger", "FragmentSnake"),
                Arrays.asList("FragmentLexica", "FragmentMarbleOne"),
                Arrays.asList("FragmentTickTackToe", "FragmentJumpyBird"),
                Arrays.asList("premium", "buy_glasses")), rows);
    }

    @Test
    @Config(qualifiers = "w360dp-h270dp")
    public void unpaidOnlyThePaidGameTilesStayDimmedWhileScrollingAShortWindow() {
        AppDriver.recordSession("Snake", 5, 10);
        MainActivity activity = AppDriver.start();
        RecyclerView grid = activity.findViewById(R.id.fragment_main_menu_recicler);
        for (int step = 0; step < 120; step++) { // a finger's scroll down to the last tile and back up, twice
            // step % 60 < 30 scrolls down 40 px for 30 steps, then up 40 px for 30 steps, 1200 px
            // each way.
            grid.scrollBy(0, step % 60 < 30 ? 40 : -40);
            for (int i = 0; i < grid.getChildCount(); i++) {
                int position = grid.getChildAdapterPosition(grid.getChildAt(i));
                // Positions 3 to 8 are the paid game tiles and must be at 0.3; every other tile
                // must be fully opaque, with no tolerance.
                assertEquals("tile " + position, position >= 3 && position <= 8 ? 0.3f : 1f, grid.getChildAt(i).getAlpha(), 0f);
            }
        }
        // Equal scrolling down and up brings the first tile back to the top.
        assertEquals(0, grid.getChildAdapterPosition(grid.getChildAt(0)));
    }

    @Test
    public void aTapOnAGameTileOpensItsScreen() {
        AppDriver.recordSession("Snake", 5, 10);
        MainActivity activity = AppDriver.start();
        // Position 1 is the second tile, which opens the shapes screen.
        AppDriver.tapTile((RecyclerView) activity.findViewById(R.id.fragment_main_menu_recicler), 1);
        assertTrue(AppDriver.screen(activity) instanceof ShapeFragment);
    }

    @Test
    public void backOnAScreenRecordsItsSessionAndShowsTheMenuAndBackOnTheMenuLeaves() {
        AppDriver.recordSession("Snake", 5, 10);
        MainActivity activity = AppDriver.start();
        AppDriver.open(activity, R.id.nav_shapes);
        // The counter is set by hand so the stored time is known.
        AppDriver.screen(activity).tracker.seconds = 7;

        AppDriver.back(activity);
        assertTrue(AppDriver.screen(activity) instanceof MainMenuFragment);
        ScoresDao scores = AppDriver.app().daoSession.scoresDao;
        // unique() expects a single record under the name Shape, holding the counter's 7 seconds.
        ConfigRecord session = QueryBuilder.create(scores).where(ScoresDao.Properties.appGame.eq("Shape")).build().unique();
        assertEquals(7, session.time);
        assertFalse(activity.isFinishing());

        // Back on the menu itself finishes the activity.
        AppDriver.back(activity);
        assertTrue(activity.isFinishing());
    }
}
