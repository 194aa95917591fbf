/*
 * Walks the calibration screen through one long test: opening it from the drawer, starting it,
 * using its four-button bar for zoom, rows and invert, tapping to swap colours, changing the
 * colours from the menu, and going back twice. Colours are read from the views' ColorDrawable
 * backgrounds and from text colours, with red as the primary colour and green as the secondary in
 * this setup. press() is package-visible, so other tests in this package can reuse it.
 */
package com.dorravex.amblyovision.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.amblyovision.AppDriver;
import com.dorravex.amblyovision.MainActivity;
import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.logic.bbdd.ConfigRecord;
import com.dorravex.amblyovision.logic.scores.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.orm.dao.query.QueryBuilder;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalibrateFragmentTest {

    private MainActivity activity;

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private static int colour(View view) {
        // Throws ClassCastException if the background is anything but a plain colour drawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** A press on the icon: down, a move and up, each passed to its touch listener. */
    static void press(View icon) {
        // The zoom buttons react to touch events, so a plain tap would not reach them; all three
        // events share one time and the move stays one pixel inside the view.
        long now = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, 1, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs posted work so the new size is in place before the caller checks it.
        AppDriver.idle();
    }

    private static List<Integer> rows(View... rows) {
        List<Integer> shown = new ArrayList<>();
        // Visibilities are collected in argument order so one list comparison checks all rows.
        for (View row : rows) shown.add(row.getVisibility());
        return shown;
    }

    @Test
    public void calibrateJob() {
        AppDriver.recordSession("Snake", 5, 1);
        activity = AppDriver.start();
        AppDriver.open(activity, R.id.nav_calibrate);
        CalibrateFragment screen = (CalibrateFragment) AppDriver.screen(activity);

        // start panel: the three pictures and the instructions
        LinearLayout text = view(R.id.layout_options_start_exercicies_ll_text);
        // Children 1 to 3 of the first child hold the three pictures; child 0 is not checked.
        for (int i = 1; i <= 3; i++) assertNotNull(((ImageView) ((ViewGroup) text.getChildAt(0)).getChildAt(i)).getDrawable());
        // Only the length of the instructions is checked, not their wording.
        assertTrue(((TextView) text.getChildAt(1)).getText().length() > 100);

        AppDriver.tap(view(R.id.layout_options_start_exercicies_start));
        ViewGroup calibrate = view(R.id.layout_calibrate_main_include);
        View rectangle = view(R.id.myRectangleView);
        TextView letter = view(R.id.layout_calibrate_letter);
        assertEquals(View.GONE, view(R.id.layout_options_start_exercicies_start_include).getVisibility());
        assertEquals(View.VISIBLE, calibrate.getVisibility());
        // The bar is the calibrate layout's last child; by index its buttons are zoom in, zoom
        // out, rows and invert.
        ViewGroup bar = (ViewGroup) calibrate.getChildAt(calibrate.getChildCount() - 1);
        assertEquals(4, bar.getChildCount());
        // the rectangle in the secondary colour, the letter in the primary
        assertEquals(Color.GREEN, colour(rectangle));
        assertEquals(Color.RED, letter.getCurrentTextColor());

        // zoom: the size counter in pixels, one step a press, shown at once
        int start = (int) BitmapUtils.dpToPxFloat(screen.rectangleSize);
        assertEquals(start, rectangle.getLayoutParams().width);
        press(bar.getChildAt(0));
        // One press adds one to the size: 50 becomes 51.
        assertEquals(51, screen.rectangleSize);
        assertEquals((int) BitmapUtils.dpToPxFloat(51), rectangle.getLayoutParams().width);
        press(bar.getChildAt(0));
        // A second press gives 52, wider than the start, and the rectangle stays square.
        assertTrue(rectangle.getWidth() > start);
        assertEquals(rectangle.getWidth(), rectangle.getHeight());
        // Three presses of zoom out take 52 to 49, below the start of 50.
        for (int i = 0; i < 3; i++) press(bar.getChildAt(1));
        assertTrue(rectangle.getWidth() < start);

        // rows: four rows, the two centre rows, none
        View row1 = view(R.id.ll_1), row4 = view(R.id.ll_4), centre1 = view(R.id.ll_center_1), centre2 = view(R.id.ll_center_2);
        int shown = View.VISIBLE, gone = View.GONE;
        // The rows button cycles through three states: the outer rows, the two centre rows, then
        // none.
        AppDriver.tap(bar.getChildAt(2));
        assertEquals(Arrays.asList(shown, shown, gone, gone), rows(row1, row4, centre1, centre2));
        AppDriver.tap(bar.getChildAt(2));
        assertEquals(Arrays.asList(gone, gone, shown, shown), rows(row1, row4, centre1, centre2));
        AppDriver.tap(bar.getChildAt(2));
        assertEquals(Arrays.asList(gone, gone, gone, gone), rows(row1, row4, centre1, centre2));

        // invert: the rows change from the primary to the secondary colour and back
        assertEquals(Color.RED, colour(row1));
        AppDriver.tap(bar.getChildAt(3));
        assertEquals(Color.GREEN, colour(centre2));
        AppDriver.tap(bar.getChildAt(3));
        assertEquals(Color.RED, colour(row1));

        // a tap on the screen swaps the rectangle's and the letter's colours
        AppDriver.tap(calibrate);
        assertEquals(Color.RED, colour(rectangle));
        assertEquals(Color.GREEN, letter.getCurrentTextColor());

        // a colour change (settings menu: invert) repaints in the same scheme
        shadowOf(activity).clickMenuItem(R.id.submenu_color_glasses_invert);
        // After the tap swap and the menu invert, the rectangle and the rows are green and the
        // letter red.
        assertEquals(Color.GREEN, colour(rectangle));
        assertEquals(Color.GREEN, colour(row1));
        assertEquals(Color.RED, letter.getCurrentTextColor());

        // back: the start panel, then the main menu, recording the session
        screen.tracker.seconds = 7;
        // The first back only closes the exercise and shows the start panel; the second leaves the
        // screen and stores the session.
        AppDriver.back(activity);
        assertEquals(View.VISIBLE, view(R.id.layout_options_start_exercicies_start_include).getVisibility());
        assertEquals(View.GONE, calibrate.getVisibility());
        AppDriver.back(activity);
        assertTrue(AppDriver.screen(activity) instanceof MainMenuFragment);
        List<ConfigRecord> saved = QueryBuilder.create(AppDriver.app().daoSession.scoresDao).build().list();
        boolean recorded = false;
        // Any record with this name and time counts; other records, such as the Snake session made
        // at setup, are passed over.
        for (ConfigRecord record : saved) recorded |= record.appGame.equals("Calibrate") && record.time == 7;
        assertTrue(recorded);
    }
}
