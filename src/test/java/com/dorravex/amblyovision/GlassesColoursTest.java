/*
 * Checks the glasses colours chosen from the settings menu: what is stored in the preferences, and
 * how Calibrate's rows and rectangle are painted. pick opens the colour picker, checks that it
 * starts on the stored colour, touches the saturation/brightness square and confirms. The tests
 * cover invert, reset, cancel, a restart that keeps the colours, and invert before any screen is
 * shown.
 */
package com.dorravex.amblyovision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.dorravex.amblyovision.logic.scores.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The settings menu's glasses colours, seen on the Calibrate screen's rows. */
@RunWith(RobolectricTestRunner.class)
public class GlassesColoursTest {

    private MainActivity activity;

    /**
     * The recorded session makes the app start on the main menu. The steps then open Calibrate,
     * tap its start button and tap the calibrate view once, so the rectangle shows the primary
     * colour.
     */
    private void startOnCalibrate() {
        AppDriver.recordSession("Snake", 5, 1);
        activity = AppDriver.start();
        AppDriver.open(activity, R.id.nav_calibrate);
        AppDriver.tap(activity.findViewById(R.id.layout_options_start_exercicies_start));
        AppDriver.tap(activity.findViewById(R.id.layout_calibrate_main_include));
    }

    private void menu(int id) {
        // Fires the options-menu item as if it had been chosen from the toolbar menu.
        shadowOf(activity).clickMenuItem(id);
        AppDriver.idle();
    }

    /** The rows' colour: the primary (red glasses) one. */
    private int rowColour() {
        return ((ColorDrawable) activity.findViewById(R.id.ll_1).getBackground()).getColor();
    }

    /** The rectangle's colour: the primary one after one tap on the screen, the secondary after two. */
    private int rectangleColour() {
        return ((ColorDrawable) activity.findViewById(R.id.myRectangleView).getBackground()).getColor();
    }

    private String stored(int key) {
        // The stored colour is a hex string such as "#FF0000", or null if nothing is stored.
        return activity.prefs.getString(activity.getString(key), null);
    }

    /**
     * Opens the picker with the menu item, checks it starts on the stored colour, touches the
     * saturation/brightness square at (x, y) as a share of its size and presses OK.
     */
    private void pick(int item, int storedColour, float x, float y) {
        menu(item);
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker.isShowing());
        View oldColour = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_oldColor);
        assertEquals(storedColour, ((ColorDrawable) oldColour.getBackground()).getColor());
        View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        // Only a down event is sent; the square's touch position sets saturation from x and
        // brightness from y, so (0,0) is the top-left and (0,1) the bottom-left.
        square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                x * square.getWidth(), y * square.getHeight(), 0));
        AppDriver.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void pickInvertRestartCancelAndReset() {
        startOnCalibrate();
        // Before any change the primary colour is the red default.
        assertEquals(Color.RED, rowColour());

        // no saturation, full brightness: white
        pick(R.id.submenu_color_glasses_red, Color.RED, 0, 0);
        assertEquals("#FFFFFF", stored(R.string.glasses_red));
        assertEquals(Color.WHITE, rowColour());
        assertEquals(Color.WHITE, rectangleColour());

        // no brightness: black
        pick(R.id.submenu_color_glasses_green, Color.GREEN, 0, 1);
        assertEquals("#000000", stored(R.string.glasses_green));
        // loadColors returns the primary colour first, then the secondary.
        assertEquals(Arrays.asList(Color.WHITE, Color.BLACK), BitmapUtils.loadColors(activity, activity.prefs));

        // Invert swaps the two stored values: red now holds black and green holds white.
        menu(R.id.submenu_color_glasses_invert);
        assertEquals("#000000", stored(R.string.glasses_red));
        assertEquals("#FFFFFF", stored(R.string.glasses_green));
        assertEquals(Color.BLACK, rowColour());

        // the next start keeps them
        activity.finish();
        startOnCalibrate();
        assertEquals(Color.BLACK, rowColour());
        // startOnCalibrate already tapped once, so this second tap shows the secondary colour, now
        // white.
        AppDriver.tap(activity.findViewById(R.id.layout_calibrate_main_include));
        assertEquals(Color.WHITE, rectangleColour());

        menu(R.id.submenu_color_glasses_green);
        // The negative button only shows a toast; the stored green stays "#FFFFFF".
        AppDriver.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("Action canceled!", ShadowToast.getTextOfLatestToast());
        assertEquals("#FFFFFF", stored(R.string.glasses_green));

        // Reset writes the defaults and repaints: the rows in red, and the rectangle, still in its
        // second-tap state, in green.
        menu(R.id.submenu_color_glasses_reset);
        assertEquals("#FF0000", stored(R.string.glasses_red));
        assertEquals("#00FF00", stored(R.string.glasses_green));
        assertEquals(Color.RED, rowColour());
        assertEquals(Color.GREEN, rectangleColour());
    }

    @Test
    public void invertBeforeTheFirstScreenIsShownSwapsTheColoursOfTheScreenThatFollows() {
        // the billing client has not answered yet, so no screen is shown
        activity = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume().get();
        menu(R.id.submenu_color_glasses_invert);
        assertEquals("#00FF00", stored(R.string.glasses_red));
        assertEquals("#FF0000", stored(R.string.glasses_green));
        // menu idles the looper, which lets the first screen appear, and that screen takes the
        // swapped primary colour.
        assertEquals("#00FF00", AppDriver.screen(activity).getPrimaryColor());
    }
}
