/*
 * Covers Jumpy Bird, from its options screen in MainActivity to rounds played in JumpyBirdMain.
 * Every game started through game() is kept in games so that tearDown can destroy it. After game()
 * ends the loop thread, frame() is the only thing that moves the world, which keeps every position
 * the tests assert deterministic. GameView.speed is static and shared: one test raises it on
 * purpose, and the retry test checks that a replay puts it back to startSpeed. record() reads the
 * score row that a finished round writes, which lets the tests check what was saved.
 */
package com.dorravex.amblyovision.fragments.fragment_jumpy_bird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.billingclient.api.e;
import com.android.billingclient.api.j;
import com.dorravex.amblyovision.AppDriver;
import com.dorravex.amblyovision.MainActivity;
import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.dao.ScoresDao;
import com.dorravex.amblyovision.fragments.JumpyBirdFragment;
import com.dorravex.amblyovision.fragments.fragment_jumpy_bird.sprites.Sprite;
import com.dorravex.amblyovision.logic.bbdd.ConfigRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.orm.dao.query.QueryBuilder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Jumpy Bird: its screen in MainActivity (play, settings, instructions) and the game in
 * JumpyBirdMain, on a landscape phone. The test creates the surface itself, stops the loop thread
 * and runs the frames the loop would run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class JumpyBirdTest {

    /**
     * Holds every controller made by game() so that tearDown can pause, stop and destroy it.
     * Controllers already destroyed are skipped.
     */
    private final List<ActivityController<JumpyBirdMain>> games = new ArrayList<>();
    /**
     * A single bitmap-backed canvas, made on the first frame and reused for the rest of the test.
     * Its 1280 × 720 pixels match the 640 × 360 dp landscape screen at xhdpi, two pixels per dp.
     */
    private Canvas canvas;

    @After
    public void tearDown() {
        e.setPurchasesForTest(null);
        for (ActivityController<JumpyBirdMain> game : games) {
            if (!game.get().isDestroyed()) game.pause().stop().destroy();
        }
    }

    private MainActivity birdScreen() {
        AppDriver.recordSession("Shapes", 10, 1);
        MainActivity activity = AppDriver.start();
        AppDriver.open(activity, R.id.nav_jumpy_bird);
        assertTrue(AppDriver.screen(activity) instanceof JumpyBirdFragment);
        return activity;
    }

    private static String started(Activity activity, Intent intent) {
        // Resolves the intent through the package manager and returns the activity class it would
        // start, so tests can compare it with a class name.
        return activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    /** Starts JumpyBirdMain, creates its surface as the system would, then ends the loop thread. */
    private GameView game(Intent intent) throws InterruptedException {
        ActivityController<JumpyBirdMain> controller = Robolectric.buildActivity(JumpyBirdMain.class, intent).setup();
        games.add(controller);
        GameView view = (GameView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        SurfaceHolder holder = view.getHolder();
        // Calling surfaceCreated on every registered callback is what starts view.thread in this
        // setup, so the thread exists before it is stopped below.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Setting stopped ends the loop, and the join waits up to 5 seconds. The assert fails the
        // test if the thread is still alive, so frames run afterwards only on the test thread and
        // never race the loop.
        view.thread.stopped = true;
        view.thread.join(5000);
        assertFalse(view.thread.isAlive());
        return view;
    }

    /** One frame of the running game, as GameThread runs it. */
    private void frame(GameView view) {
        GameWorld world = view.logic;
        // The state is read again after checkCollisions because that call can move the game to
        // COLLISION. In that case nothing is updated in the same frame.
        if (view.get_game_state() == GameView.State.RUN) world.checkCollisions();
        if (view.get_game_state() == GameView.State.RUN) {
            world.bird.update();
            for (Sprite cloud : world.clouds) cloud.update();
            for (Sprite pipe : world.pipes) pipe.update();
        }
        if (canvas == null) canvas = new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
    }

    private void touch(GameView view, int x, int y) {
        // A single ACTION_DOWN at (x, y) with zero times and meta state is all the game needs to
        // react to a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    private void touch(GameView view, Sprite button) {
        // Taps at the sprite's posX and posY, so that point has to fall inside the button's hit
        // area.
        touch(view, button.posX, button.posY);
    }

    /** Flies the bird through the gap of the pipe until it has passed it. */
    private void pass(GameView view, Sprite pipe) {
        // Runs until the pipe's right edge, posX + scaledWidth, is behind bird.posX, capped at
        // 1000 frames so a pipe that never moves cannot hang the test.
        for (int i = 0; i < 1000 && pipe.posX + pipe.scaledWidth >= view.logic.bird.posX; i++) {
            // Each frame, the bird's vertical middle is placed on pipe.posY + pipe.scaledHeight,
            // the centre of the gap as the bounds check in the scroll test treats it. Placed
            // there, the bird flies through without touching the pipe.
            view.logic.bird.posY = pipe.posY + pipe.scaledHeight - view.logic.bird.scaledHeight / 2;
            frame(view);
        }
        // Still running means the bird got through the pipe without a collision.
        assertEquals(GameView.State.RUN, view.get_game_state());
    }

    private static ConfigRecord record(String game) {
        // unique() expects at most one row per game. The tests rely on later rounds updating that
        // same row, not adding new ones.
        return QueryBuilder.create(AppDriver.app().daoSession.scoresDao)
                .where(ScoresDao.Properties.appGame.eq(game)).build().unique();
    }

    @Test
    public void playSavesTheSettingsShowsTheTimedDialogAndStartsTheGameInLandscape() throws Exception {
        e.setPurchasesForTest(Collections.singletonList(new j("{\"productId\":\"premium_one_year\",\"purchaseToken\":\"t\","
                + "\"purchaseState\":1,\"acknowledged\":true,\"packageName\":\"com.dorravex.amblyovision\"}")));
        MainActivity activity = birdScreen();
        ((SeekBar) activity.findViewById(R.id.layout_optionos_start_game_seek_bar_difficult)).setProgress(1);
        AppDriver.tap(activity.findViewById(R.id.layout_options_start_game_btn_play));

        assertEquals("1", activity.prefs.getString("game_dificult_jumpy_bird", null));
        assertEquals("false", activity.prefs.getString("game_premium", null)); // paid
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(JumpyBirdMain.class.getName(), started(activity, intent));
        GameView view = game(intent);
        // Paid play draws in true red and green, compared with the grey used for unpaid play in
        // the next test.
        assertEquals(Color.RED, view.color_red);
        assertEquals(Color.GREEN, view.color_green);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, view.get_jumpy_bird().getRequestedOrientation());
        // Difficulty 1 gives six clouds. The next test shows that difficulty 0 gives none.
        assertEquals(6, view.logic.clouds.size()); // clouds from difficulty 1

        touch(view, view.logic.playButton);
        Sprite cloud = view.logic.clouds.get(0);
        int x = cloud.posX;
        frame(view);
        // Clouds move one pixel faster than the pipes: with a speed of 5, for example, posX drops
        // by 6 in a frame.
        assertEquals(x - GameView.speed - 1, cloud.posX);
    }

    @Test
    public void settingsAreReadByTheNextGameAndInstructionsShowTheRules() throws Exception {
        MainActivity activity = birdScreen();
        AppDriver.tap(activity.findViewById(R.id.layout_options_start_game_btn_options));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(JumpyBirdConfig.class.getName(), started(activity, settings));
        PreferenceActivity config = Robolectric.buildActivity(JumpyBirdConfig.class, settings).setup().get();
        ((ListPreference) config.findPreference("jumpy_bird_config_deep")).setValue("-10");
        ((ListPreference) config.findPreference("jumpy_bird_config_swap_color")).setValue("5");
        assertNull(config.findPreference("game_dificult_jumpy_bird")); // the seek bar sets it

        AppDriver.tap(activity.findViewById(R.id.layout_options_start_game_btn_play));
        // The seek bar was never moved here, so the game starts at difficulty 0, as asserted
        // below.
        GameView view = game(shadowOf(activity).getNextStartedActivity());
        int grey = Color.parseColor(activity.getString(R.string.color_grey_hex)); // unpaid: drawn in grey
        assertEquals(grey, view.color_red);
        assertEquals(grey, view.color_green);
        // The depth setting reaches both the view and the bird sprite.
        assertEquals(-10, view.get_deep());
        assertEquals(-10, view.logic.bird.depth);
        assertEquals(5, view.getSwap_color());
        assertEquals(0, view.get_difficult());
        assertTrue(view.logic.clouds.isEmpty());

        AppDriver.tap(activity.findViewById(R.id.layout_options_start_game_btn_instructions));
        Intent instructions = shadowOf(activity).getNextStartedActivity();
        assertEquals(Instructions.class.getName(), started(activity, instructions));
        Activity rules = Robolectric.buildActivity(Instructions.class, instructions).setup().get();
        String text = ((TextView) rules.findViewById(R.id.layout_standar_instructioins_txt)).getText().toString();
        assertTrue(text, text.startsWith("Jumpy Bird\nTap the screen"));
    }

    @Test
    public void playStartsTapJumpsPipesScrollAndEachPassedPipeScoresOnce() throws Exception {
        // With no intent the game runs on its defaults.
        GameView view = game(null);
        GameWorld world = view.logic;
        for (Sprite pipe : world.pipes) { // every gap lies on the screen
            // Each pipe's gap runs from posY + scaledHeight − verticalOffset to posY +
            // scaledHeight + verticalOffset, and both ends must lie between 0 and screenHeight.
            assertTrue(pipe.posY + pipe.scaledHeight - pipe.verticalOffset >= 0);
            assertTrue(pipe.posY + pipe.scaledHeight + pipe.verticalOffset <= GameView.screenHeight);
        }
        Sprite pipe = world.pipes.get(0);
        int x = pipe.posX;
        frame(view);
        assertEquals(x, pipe.posX); // nothing moves before play
        // In START, a tap away from the play button does not start the game.
        touch(view, 10, 10);
        assertEquals(GameView.State.START, view.get_game_state());
        touch(view, world.playButton);
        assertEquals(GameView.State.RUN, view.get_game_state());

        int y = world.bird.posY;
        // In RUN any tap is a jump: after one frame the bird is higher, which means a smaller y.
        touch(view, 10, 10);
        frame(view);
        assertTrue(world.bird.posY < y);
        // Pipes move exactly speed pixels per frame.
        assertEquals(x - GameView.speed, pipe.posX);

        pass(view, pipe);
        assertEquals(1, view.get_score());
        // A pipe that has been passed scores only on the frame it is passed. The next frame leaves
        // the score at 1.
        frame(view);
        assertEquals(1, view.get_score());

        // Starting from 5, passing one more pipe reaches 6 and raises the static speed by 1. That
        // change lasts until a replay resets it.
        world.scoreBoard.score = 5; // every sixth point raises the speed
        int speed = GameView.speed;
        pass(view, world.pipes.get(1));
        assertEquals(6, view.get_score());
        assertEquals(speed + 1, GameView.speed);
    }

    @Test
    public void collisionShowsRetryAndExitRetryResetsAndLongRoundsAreRecorded() throws Exception {
        GameView view = game(null);
        GameWorld world = view.logic;
        JumpyBirdMain activity = view.get_jumpy_bird();
        touch(view, world.playButton);
        Sprite first = world.pipes.get(0);
        pass(view, first);
        // The speed is raised by hand so that the later replay check against startSpeed shows a
        // real reset.
        GameView.speed++;
        // The session clock is stopped and set to 6 seconds, so the saved time is exact. Only
        // rounds longer than 5 seconds are saved.
        activity.session.stop();
        activity.session.seconds = 6;
        // With no more taps the bird falls until it collides. The cap of 1000 frames stops a bird
        // that never lands from hanging the test.
        for (int i = 0; i < 1000 && view.get_game_state() == GameView.State.RUN; i++) frame(view); // falls
        assertEquals(GameView.State.COLLISION, view.get_game_state());
        ConfigRecord round = record("JumpyBird");
        assertEquals(1, round.score);
        assertEquals(6, round.time);

        touch(view, world.replayButton);
        assertEquals(GameView.State.START, view.get_game_state());
        assertEquals(world.birdX, world.bird.posX);
        // The replay puts the bird's posX and posY back to the same value, birdX.
        assertEquals(world.birdX, world.bird.posY);
        assertEquals(0, view.get_score());
        assertEquals(GameView.startSpeed, GameView.speed);
        // Every pipe returns to its starting x, taken from pipeX.
        for (int i = 0; i < world.pipeCount; i++) assertEquals(world.pipeX[i], world.pipes.get(i).posX);

        touch(view, world.playButton);
        pass(view, first); // the same pipe scores again in the new round
        assertEquals(1, view.get_score());
        activity.session.stop();
        activity.session.seconds = 5; // not over 5 seconds: not recorded
        for (int i = 0; i < 1000 && view.get_game_state() == GameView.State.RUN; i++) frame(view);
        // The row still holds the first round's 6 seconds, so the 5-second round was not saved.
        assertEquals(6, record("JumpyBird").time);

        assertFalse(activity.isFinishing());
        touch(view, world.homeButton);
        // The home button finishes JumpyBirdMain.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theLoopThreadSurvivesFastFramesAndEndsWithTheActivity() throws Exception {
        ActivityController<JumpyBirdMain> controller = Robolectric.buildActivity(JumpyBirdMain.class).setup();
        GameView view = (GameView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        view.surfaceCreated(view.getHolder()); // no canvas here, so frames take well under 1 ms
        // Polls for up to 10 seconds, in 10 ms steps, until the loop has recorded an average frame
        // time or has died.
        for (int i = 0; i < 1000 && view.thread.averageFrameNanos == 0 && view.thread.isAlive(); i++) Thread.sleep(10);
        assertTrue("loop thread died", view.thread.isAlive());
        // Only the activity lifecycle ends the loop here, because stopped is never set in this
        // test.
        controller.pause().stop().destroy();
        view.thread.join(5000);
        assertFalse("loop thread left running", view.thread.isAlive());
    }
}
