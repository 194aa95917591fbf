package com.dorravex.amblyovision;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import com.dorravex.amblyovision.fragments.BaseFragment;
import com.dorravex.amblyovision.logic.bbdd.GreenDao;
import com.dorravex.amblyovision.logic.popup.TimeCounter;
import com.dorravex.amblyovision.logic.scores.ScoreSaver;

import android.support.design.widget.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives the app in the tests as a user does: starts MainActivity, taps, opens drawer items,
 * presses back, and lets the main looper run after each step.
 */
public final class AppDriver {

    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Records a session, so that the app starts on the main menu rather than calibration. */
    public static void recordSession(String game, int seconds, long score) {
        TimeCounter counter = new TimeCounter();
        counter.seconds = seconds;
        ScoreSaver.recordScore(game, score, counter, Robolectric.buildActivity(android.app.Activity.class).get());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(View view) {
        view.performClick();
        idle();
    }

    public static BaseFragment screen(MainActivity activity) {
        return (BaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Picks the drawer item with the given id. */
    public static void open(MainActivity activity, int navId) {
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        MenuItem item = navigation.getMenu().findItem(navId);
        activity.onNavigationItemSelected(item);
        idle();
    }

    public static void back(MainActivity activity) {
        activity.onBackPressed();
        idle();
    }

    public static GreenDao app() {
        return (GreenDao) RuntimeEnvironment.getApplication();
    }
}
