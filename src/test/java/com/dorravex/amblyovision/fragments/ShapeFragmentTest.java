/*
 * Drives the Shapes exercise through its start panel, its controls and its looping animation. The
 * two shapes are the last two children of the main layout, left first, and the test reads their
 * class, paint colour, size, translation and x position. Frame timing is controlled by pausing
 * ShadowChoreographer with a 16 ms frame delay and advancing the main looper clock with play. The
 * @After hook unpauses frames even if an assert fails midway.
 */
package com.dorravex.amblyovision.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dorravex.amblyovision.AppDriver;
import com.dorravex.amblyovision.MainActivity;
import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.fragments.shape.views.CircleShape;
import com.dorravex.amblyovision.fragments.shape.views.LineShape;
import com.dorravex.amblyovision.fragments.shape.views.PaintShapeView;
import com.dorravex.amblyovision.fragments.shape.views.SquareShape;
import com.dorravex.amblyovision.fragments.shape.views.TextShape;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShapeFragmentTest {

    private ViewGroup layout;

    @After
    public void resetFrames() {
        // Frames are unpaused here as well as inside the test, so a failing assert does not leave
        // later tests with paused frames.
        ShadowChoreographer.setPaused(false);
    }

    /** The left shape (primary colour) and the right one (secondary), the last two views of the screen. */
    private PaintShapeView shape(int side) {
        // The value of side is 0 for the left shape and 1 for the right one. It is counted back
        // from the end, so other views can come before them.
        return (PaintShapeView) layout.getChildAt(layout.getChildCount() - 2 + side);
    }

    private static int icon(ImageView view) {
        // Compares an icon by the drawable resource it was created from, not by its pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Lets the looping animation run for the given time, a frame every 16 ms. */
    private static void play(long millis) {
        // With frames paused, the shapes move only as this call advances the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** How far each shape moves in the given time, from its first move on. */
    private float[] move(long millis) {
        // Waits, up to 100 frames of 16 ms, for the left shape to leave x 0. Measuring from its
        // first move keeps the start-up delay out of the result.
        for (int i = 0; i < 100 && shape(0).getX() == 0; i++) play(16);
        float left = shape(0).getX(), right = shape(1).getX();
        play(millis);
        return new float[] {shape(0).getX() - left, shape(1).getX() - right};
    }

    @Test
    public void shapesJob() {
        AppDriver.recordSession("Snake", 5, 1);
        MainActivity activity = AppDriver.start();
        AppDriver.open(activity, R.id.nav_shapes);
        ShapeFragment screen = (ShapeFragment) AppDriver.screen(activity);

        // turning the phone on the start panel keeps the start panel
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Rotating to landscape on the start panel must not start or leave the exercise.
        activity.onConfigurationChanged(turned);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_options_start_exercicies_start_include).getVisibility());

        // the start panel: three pictures, the instructions, the two modes' pictures
        ViewGroup text = activity.findViewById(R.id.layout_options_start_exercicies_ll_text);
        assertEquals(3, text.getChildCount());
        assertNotNull(((ImageView) ((ViewGroup) text.getChildAt(0)).getChildAt(3)).getDrawable());

        AppDriver.tap(activity.findViewById(R.id.layout_options_start_exercicies_start));
        // Pressing start forces landscape. The back press at the end returns to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        layout = activity.findViewById(R.id.layout_shape_main_include);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertTrue(shape(0) instanceof SquareShape && shape(1) instanceof SquareShape);
        assertEquals(Color.RED, shape(0).paint.getColor());
        assertEquals(Color.GREEN, shape(1).paint.getColor());
        // every icon of the top row gets room on the screen
        ViewGroup topRow = (ViewGroup) screen.gameController.zoomInIcon.getParent();
        // Every icon in the top row must end up more than 0 wide, so none is squeezed out in
        // landscape.
        for (int i = 0; i < topRow.getChildCount(); i++) assertTrue(topRow.getChildAt(i).getWidth() > 0);

        // zoom: each press resizes both by one step
        int size = shape(0).size;
        CalibrateFragmentTest.press(screen.gameController.zoomInIcon);
        // Each press changes the size by 10, and the right shape always takes the left one's size.
        // One press in and two out gives size - 10.
        assertTrue(shape(0).size == size + 10 && shape(1).size == shape(0).size);
        CalibrateFragmentTest.press(screen.gameController.zoomOutIcon);
        CalibrateFragmentTest.press(screen.gameController.zoomOutIcon);
        assertTrue(shape(0).size == size - 10 && shape(1).size == shape(0).size);

        // divergence moves them apart a step a press, convergence back toward each other
        CalibrateFragmentTest.press(screen.gameController.divergenceButton);
        // Divergence moves the left shape right by 1 and the right shape left by 1 on each press.
        // Convergence undoes one step.
        assertEquals(1f, shape(0).getTranslationX(), 0f);
        CalibrateFragmentTest.press(screen.gameController.divergenceButton);
        assertEquals(2f, shape(0).getTranslationX(), 0f);
        assertEquals(-2f, shape(1).getTranslationX(), 0f);
        CalibrateFragmentTest.press(screen.gameController.convergenceButton);
        assertEquals(1f, shape(0).getTranslationX(), 0f);
        assertEquals(-1f, shape(1).getTranslationX(), 0f);

        // the shape button: text, circle, line, square again
        Class<?>[] cycle = {TextShape.class, CircleShape.class, LineShape.class, SquareShape.class};
        for (Class<?> next : cycle) {
            AppDriver.tap(screen.gameController.shapeButton);
            // Each tap replaces both shapes with the next kind. After the fourth tap they are
            // squares again.
            assertEquals(next, shape(0).getClass());
            assertEquals(next, shape(1).getClass());
        }

        // the mode button: convergence, divergence, both, with its icon
        ImageView mode = screen.gameController.modeToggle;
        int[] icons = {R.drawable.ic_convergencia, R.drawable.ic_divergencia, R.drawable.ic_divergencia_convergencia};
        for (int next : icons) {
            AppDriver.tap(mode);
            assertEquals(next, icon(mode));
        }

        // play: distance bar at 3 and speed at its top make a move of 4 quarter sizes over 20 s,
        // out and back on each side
        ((SeekBar) activity.findViewById(R.id.layout_shape_main_vel_seek_bar)).setProgress(10);
        ((SeekBar) activity.findViewById(R.id.layout_shape_main_long_seek_bar)).setProgress(3);
        // The size is divided by 4 before multiplying, so with an int size the remainder is
        // dropped. For example, a size of 90 gives 4 * 22 = 88.
        float distance = 4 * (shape(0).size / 4);
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        AppDriver.tap(screen.gameController.playButton);
        assertEquals(View.GONE, topRow.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_shape_main_vel_seek_bar).getVisibility());
        assertEquals(R.drawable.ic_stop_white_40dp, icon(screen.gameController.playButton));
        float[] moved = move(2500);
        // Over 2.5 s from the first move, each shape covers half of that distance, the left one to
        // the right and the right one to the left. The tolerance is 1 pixel.
        assertEquals(distance / 2, moved[0], 1f);
        assertEquals(-distance / 2, moved[1], 1f);

        // the mode button while playing starts the convergence move: out on the other side
        AppDriver.tap(mode);
        moved = move(2500);
        // After the mode change each shape goes the other way, and over the same 2.5 s it covers a
        // quarter of the distance.
        assertEquals(-distance / 4, moved[0], 1f);
        assertEquals(distance / 4, moved[1], 1f);

        // a colour change (settings menu: invert) redraws the shape, which keeps moving
        shadowOf(activity).clickMenuItem(R.id.submenu_color_glasses_invert);
        assertEquals(Color.GREEN, shape(0).paint.getColor());
        assertEquals(Color.RED, shape(1).paint.getColor());
        // The redraw after the inversion swaps the colours and replaces the shapes without adding
        // views: there are still four children, including the two shapes.
        assertEquals(4, layout.getChildCount());
        assertEquals(-distance / 4, move(2500)[0], 1f);

        // stop brings the controls back and the shapes stay
        AppDriver.tap(screen.gameController.playButton);
        float stopped = shape(0).getX();
        play(1000);
        // After stop, a further second of frames must leave the left shape where it stopped.
        assertEquals(stopped, shape(0).getX(), 0f);
        ShadowChoreographer.setPaused(false);
        assertEquals(View.VISIBLE, topRow.getVisibility());
        assertEquals(R.drawable.ic_play_arrow_white_40dp, icon(screen.gameController.playButton));

        // back: the start panel in portrait, then the main menu
        AppDriver.back(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_options_start_exercicies_start_include).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // The first back returns to the start panel and portrait. The second one leaves for the
        // main menu.
        AppDriver.back(activity);
        assertTrue(AppDriver.screen(activity) instanceof MainMenuFragment);
    }
}
