/*
 * Tests MainActivity's start-up and its navigation drawer. The first launch shows Calibrate under
 * the first-time popup, and a launch after a saved score opens the main menu. The toolbar carries
 * the drawer toggle and the glasses-colour menu, and each drawer item opens its screen and closes
 * the drawer. Only the drawer test starts the local quote and translation servers; @After stops
 * them and clears the URL properties so later tests don't see them.
 */
package com.dorravex.amblyovision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;

import com.dorravex.amblyovision.fragments.CalibrateFragment;
import com.dorravex.amblyovision.fragments.MainMenuFragment;
import com.dorravex.amblyovision.stubs.QuoteServer;
import com.dorravex.amblyovision.stubs.TranslateServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The start (first launch, later launches, toolbar) and the drawer of MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private QuoteServer quotes;
    private TranslateServer translations;

    @After
    public void stopServers() {
        // Both servers are started together, so checking quotes alone covers translations.
        if (quotes != null) {
            quotes.stop();
            translations.stop();
        }
        System.clearProperty("amblyovision.quote_url");
        System.clearProperty("amblyovision.translate_url");
    }

    /** Runs the drawer's slide to its end: frames pass, each drawing the window as the screen does. */
    private static void settle(MainActivity activity) {
        // The drawer's slide advances from its draw pass, so each of the 60 steps of 16 ms, about
        // 960 ms in all, idles the looper and then draws the window.
        View window = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(canvas);
        }
    }

    /** The toolbar's navigation button, which the drawer toggle drives. */
    private static View toggle(MainActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The navigation button is the toolbar's first ImageButton child; null if there is none.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void firstStartShowsCalibrationUnderFirstTimePopupAndLaterStartsTheMainMenu() {
        // No score is stored yet, so the start goes to calibration with the first-time popup over
        // it.
        MainActivity activity = AppDriver.start();
        assertTrue(AppDriver.screen(activity) instanceof CalibrateFragment);
        View continueButton = AppDriver.popup(R.id.layout_first_time_pop_up_btn_continue);
        assertNotNull(continueButton);

        // Continue without the box ticked: the toast, and the popup stays.
        AppDriver.tap(continueButton);
        assertEquals(activity.getString(R.string.popup_first_time_accept_mandataory), ShadowToast.getTextOfLatestToast());
        assertNotNull(AppDriver.popup(R.id.layout_first_time_pop_up_btn_continue));

        AppDriver.tap(AppDriver.popup(R.id.layout_first_time_pop_up_checkbox));
        AppDriver.tap(continueButton);
        // One toast in total shows that the second Continue, with the box ticked, closed the popup
        // without a toast.
        assertNull(AppDriver.popup(R.id.layout_first_time_pop_up_btn_continue));
        assertEquals(1, ShadowToast.shownToastCount());

        // Once a score is saved, the next start opens the main menu, with no popup.
        AppDriver.recordSession("Calibrate", 5, 0);
        MainActivity next = AppDriver.start();
        assertTrue(AppDriver.screen(next) instanceof MainMenuFragment);
        assertNull(AppDriver.popup(R.id.layout_first_time_pop_up_btn_continue));
    }

    @Test
    public void toolbarHasTheDrawerToggleAndTheSettingsMenu() {
        MainActivity activity = AppDriver.start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toggle puts the arrow drawable in as the navigation icon.
        assertTrue(toolbar.getNavigationIcon() instanceof DrawerArrowDrawable);
        assertNotNull(toggle(activity));
        Menu settings = toolbar.getMenu();
        for (int id : new int[] {R.id.submenu_color_glasses_red, R.id.submenu_color_glasses_green,
                R.id.submenu_color_glasses_invert, R.id.submenu_color_glasses_reset}) {
            assertNotNull(settings.findItem(id));
        }
        // The overflow opens, and its icon is made from the white settings drawable.
        assertTrue(toolbar.showOverflowMenu());
        assertEquals(R.drawable.ic_settings_white_30dp, shadowOf(toolbar.getOverflowIcon()).getCreatedFromResId());
    }

    @Test
    public void theToggleOpensTheDrawerAndEachItemOpensItsScreenAndClosesIt() throws Exception {
        // The servers are needed because the Phrases screen fetches a quote, and they must be
        // running before the start.
        quotes = QuoteServer.start();
        translations = TranslateServer.start();
        System.setProperty("amblyovision.quote_url", quotes.address());
        System.setProperty("amblyovision.translate_url", translations.address());
        // The recorded score makes the start skip the first-time popup, which would otherwise
        // cover the toolbar.
        AppDriver.recordSession("Snake", 5, 10);
        MainActivity activity = AppDriver.start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        Menu navigation = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();

        // Expected screens in drawer order, across every group; a count that does not match fails
        // on this array or on the final assert.
        String[] screens = {"CalibrateFragment", "ShapeFragment", "PhrasesFragment", "BlockingerFragment",
                "SnakeFragment", "LexicaFragment", "MarbleOneFragment", "TickTackToeFragment",
                "JumpyBirdFragment", "ScoreFragment"};
        int shown = 0;
        for (int i = 0; i < navigation.size(); i++) {
            // Each top-level item is a group whose submenu holds the screen items; a top-level
            // item with no submenu throws NullPointerException here.
            Menu group = navigation.getItem(i).getSubMenu();
            for (int j = 0; j < group.size(); j++) {
                AppDriver.tap(toggle(activity));
                settle(activity);
                assertTrue(drawer.isDrawerOpen(GravityCompat.START));
                // Runs the item as the drawer's menu would; the activity then swaps the screen and
                // closes the drawer.
                navigation.performIdentifierAction(group.getItem(j).getItemId(), 0);
                settle(activity);
                assertEquals(screens[shown++], AppDriver.screen(activity).getClass().getSimpleName());
                assertFalse(drawer.isDrawerOpen(GravityCompat.START));
                // Phrases loads its quote under a progress dialog: wait until it is gone.
                for (int wait = 0; wait < 1000 && ShadowDialog.getLatestDialog() != null
                        && ShadowDialog.getLatestDialog().isShowing(); wait++) {
                    AppDriver.idle();
                    Thread.sleep(10);
                }
            }
        }
        // Every expected screen was reached exactly once.
        assertEquals(screens.length, shown);
    }

    @Test
    public void settingsChosenBeforeTheFirstScreenShowsResetTheStoredColours() {
        // Shown, but the billing client has not answered yet, so no screen has been chosen: the
        // settings menu looks for a visible fragment, finds none, and reset still stores the defaults.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        assertNull(AppDriver.popup(R.id.layout_first_time_pop_up_btn_continue));
        String red = activity.getString(R.string.glasses_red);
        // commit writes synchronously, so the changed value is in place before reset runs.
        activity.prefs.edit().putString(red, "#123456").commit();

        // Reset stores the red default even though no fragment is visible to repaint.
        shadowOf(activity).clickMenuItem(R.id.submenu_color_glasses_reset);
        assertEquals(activity.getString(R.string.color_red_hex), activity.prefs.getString(red, null));
        // Idling lets the start finish; with no score recorded, it shows Calibrate.
        AppDriver.idle();
        assertTrue(AppDriver.screen(activity) instanceof CalibrateFragment);
    }
}
