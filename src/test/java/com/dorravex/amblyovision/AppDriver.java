/*
 * Helpers the Robolectric tests use to work the app through its real views and callbacks. Each
 * action is followed by idle, so that posted work, fragment transactions and popups finish before
 * the test checks anything. recordSession writes a score through ScoreSaver so that a later start
 * skips calibration, and popup searches every window so dialogs and popup windows can be found.
 */
package com.dorravex.amblyovision;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.dorravex.amblyovision.fragments.BaseFragment;
import com.dorravex.amblyovision.logic.bbdd.GreenDao;
import com.dorravex.amblyovision.logic.popup.TimeCounter;
import com.dorravex.amblyovision.logic.scores.ScoreSaver;

import android.support.design.widget.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Drives the app in the tests as a user does: starts MainActivity, taps, opens drawer items,
 * presses back, and lets the main looper run after each step.
 */
public final class AppDriver {

    public static MainActivity start() {
        // setup runs the whole create-to-resume sequence, and idle then runs work the activity
        // posted meanwhile.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Records a session, so that the app starts on the main menu rather than calibration. */
    public static void recordSession(String game, int seconds, long score) {
        // Only seconds is set on the counter; the score is saved with a built but never started
        // Activity as its context.
        TimeCounter counter = new TimeCounter();
        counter.seconds = seconds;
        ScoreSaver.recordScore(game, score, counter, Robolectric.buildActivity(android.app.Activity.class).get());
    }

    public static void idle() {
        // Runs every task already due on the paused main looper; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(View view) {
        view.performClick();
        idle();
    }

    public static BaseFragment screen(MainActivity activity) {
        // The shown screen is the fragment in content_frame; a fragment that is not a BaseFragment
        // throws ClassCastException.
        return (BaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Picks the drawer item with the given id. */
    public static void open(MainActivity activity, int navId) {
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        MenuItem item = navigation.getMenu().findItem(navId);
        // Calls the navigation listener directly, without opening the drawer.
        activity.onNavigationItemSelected(item);
        idle();
    }

    public static void back(MainActivity activity) {
        activity.onBackPressed();
        idle();
    }

    /** The view with this id in a shown window, popups included (newest first), or null. */
    public static View popup(int viewId) {
        // Root views are visited from last to first, so a view in the newest window wins over one
        // with the same id behind it.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(viewId);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * Taps the tile at this adapter position of a tile grid (main menu, Scores), as a finger does:
     * scrolls it into view and sends a down and an up over it, which RecyclerItemClickListener reads.
     */
    public static void tapTile(android.support.v7.widget.RecyclerView grid, int position) {
        // Measuring and laying out at the grid's current size makes the layout manager create the
        // scrolled-to tile now; without it findViewByPosition can return null.
        grid.scrollToPosition(position);
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        View tile = grid.getLayoutManager().findViewByPosition(position);
        // Tile offsets are relative to the grid, which is the coordinate space of the grid's own
        // dispatchTouchEvent.
        float x = tile.getLeft() + tile.getWidth() / 2f;
        float y = tile.getTop() + tile.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart form a tap that the grid's touch listener
        // sees.
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public static GreenDao app() {
        // The test application is the app's own GreenDao subclass, which holds the database.
        return (GreenDao) RuntimeEnvironment.getApplication();
    }
}
