package com.dorravex.amblyovision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.dorravex.amblyovision.logic.scores.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The settings menu's glasses colours, seen on the Calibrate screen's rows. */
@RunWith(RobolectricTestRunner.class)
public class GlassesColoursTest {

    private MainActivity activity;

    private void startOnCalibrate() {
        AppDriver.recordSession("Snake", 5, 1);
        activity = AppDriver.start();
        AppDriver.open(activity, R.id.nav_calibrate);
        AppDriver.tap(activity.findViewById(R.id.layout_options_start_exercicies_start));
        AppDriver.tap(activity.findViewById(R.id.layout_calibrate_main_include));
    }

    private void menu(int id) {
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
        return activity.prefs.getString(activity.getString(key), null);
    }

    private static List<SeekBar> sliders(View view, List<SeekBar> found) {
        if (view instanceof SeekBar) found.add((SeekBar) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sliders(((ViewGroup) view).getChildAt(i), found);
        return found;
    }

    /** Opens the picker with the menu item, checks it starts on the stored colour, sets r, g, b and presses OK. */
    private void pick(int item, int storedColour, int r, int g, int b) {
        menu(item);
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker.isShowing());
        List<SeekBar> rgb = sliders(picker.getWindow().getDecorView(), new ArrayList<SeekBar>());
        assertEquals(Arrays.asList(Color.red(storedColour), Color.green(storedColour), Color.blue(storedColour)),
                Arrays.asList(rgb.get(0).getProgress(), rgb.get(1).getProgress(), rgb.get(2).getProgress()));
        rgb.get(0).setProgress(r);
        rgb.get(1).setProgress(g);
        rgb.get(2).setProgress(b);
        AppDriver.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void pickInvertRestartCancelAndReset() {
        startOnCalibrate();
        assertEquals(Color.RED, rowColour());

        pick(R.id.submenu_color_glasses_red, Color.RED, 0x33, 0x66, 0x99);
        assertEquals("#336699", stored(R.string.glasses_red));
        assertEquals(0xFF336699, rowColour());
        assertEquals(0xFF336699, rectangleColour());

        pick(R.id.submenu_color_glasses_green, Color.GREEN, 0, 0, 0xFF);
        assertEquals("#0000FF", stored(R.string.glasses_green));
        assertEquals(Arrays.asList(0xFF336699, Color.BLUE), BitmapUtils.loadColors(activity, activity.prefs));

        menu(R.id.submenu_color_glasses_invert);
        assertEquals("#0000FF", stored(R.string.glasses_red));
        assertEquals("#336699", stored(R.string.glasses_green));
        assertEquals(Color.BLUE, rowColour());

        // the next start keeps them
        activity.finish();
        startOnCalibrate();
        assertEquals(Color.BLUE, rowColour());
        AppDriver.tap(activity.findViewById(R.id.layout_calibrate_main_include));
        assertEquals(0xFF336699, rectangleColour());

        menu(R.id.submenu_color_glasses_green);
        AppDriver.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("Action canceled!", ShadowToast.getTextOfLatestToast());
        assertEquals("#336699", stored(R.string.glasses_green));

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
        assertEquals("#00FF00", AppDriver.screen(activity).getPrimaryColor());
    }
}
