/*
 * Covers Snake, from its options screen in MainActivity to rounds played in MainSnake. game()
 * starts the loop thread through the surface callbacks and then ends it. After that, each frame()
 * call draws into one shared bitmap, and drawing also moves the snake: the head advances after
 * frame(), which only calls draw. pixelOf() samples that bitmap at a cell's centre to check
 * colours, count() tallies cell types, and step() predicts where the head goes next. record()
 * reads the single saved score row for the game, which the tests check after each round and after
 * destroy.
 */
package com.dorravex.amblyovision.fragments.fragment_snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorravex.amblyovision.AppDriver;
import com.dorravex.amblyovision.MainActivity;
import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.dao.ScoresDao;
import com.dorravex.amblyovision.fragments.SnakeFragment;
import com.dorravex.amblyovision.fragments.fragment_snake.SnakeView.SnakeDirection;
import com.dorravex.amblyovision.fragments.fragment_snake.SnakeView.SnakeState;
import com.dorravex.amblyovision.fragments.fragment_snake.sprites.DpadButton;
import com.dorravex.amblyovision.fragments.fragment_snake.sprites.Sprite;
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
import java.util.Arrays;
import java.util.List;

/**
 * Snake: its screen in MainActivity (play, settings, instructions) and the game in MainSnake. The
 * test creates the surface itself, stops the loop thread and draws the frames the loop would draw.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SnakeTest {

    /**
     * Holds every controller made by game() so that tearDown can destroy the ones still alive.
     */
    private final List<ActivityController<MainSnake>> games = new ArrayList<>();
    /**
     * Created on the first frame and reused, so pixelOf reads whatever was drawn last. Its 720 ×
     * 1280 pixels match the 360 × 640 dp screen at xhdpi.
     */
    private Bitmap screen;

    @After
    public void tearDown() {
        for (ActivityController<MainSnake> game : games) {
            if (!game.get().isDestroyed()) game.pause().stop().destroy();
        }
    }

    private MainActivity snakeScreen() {
        AppDriver.recordSession("Shapes", 10, 1);
        MainActivity activity = AppDriver.start();
        AppDriver.open(activity, R.id.nav_snake);
        assertTrue(AppDriver.screen(activity) instanceof SnakeFragment);
        return activity;
    }

    /** Starts MainSnake, creates its surface as the system would, then ends the loop thread. */
    private SnakeView game(Intent intent) throws InterruptedException {
        ActivityController<MainSnake> controller = Robolectric.buildActivity(MainSnake.class, intent).setup();
        games.add(controller);
        SnakeView view = (SnakeView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        SurfaceHolder holder = view.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Ending the loop thread means only frame() advances the snake from here on.
        view.mainThread.stopped = true;
        view.mainThread.join(5000);
        assertFalse(view.mainThread.isAlive());
        return view;
    }

    private void frame(SnakeView view) {
        if (screen == null) screen = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // A fresh Canvas over the same bitmap is enough, because the bitmap holds the drawn
        // pixels.
        view.draw(new Canvas(screen));
    }

    private void touch(SnakeView view, Sprite sprite) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, sprite.x, sprite.y, 0));
    }

    /**
     * Uses tiles.length for both axes, so it assumes a square board, which the tests confirm: 24,
     * 30 or 36 cells a side.
     */
    private int count(SnakeBoard board, Sprite.CellType type) {
        int n = 0;
        for (int x = 0; x < board.tiles.length; x++)
            for (int y = 0; y < board.tiles.length; y++)
                if (board.tiles[x][y].type == type) n++;
        return n;
    }

    /**
     * The y axis grows downward, so UP subtracts 1. The default branch covers RIGHT.
     */
    private static Point step(Point p, SnakeDirection direction) {
        switch (direction) {
            case UP: return new Point(p.x, p.y - 1);
            case DOWN: return new Point(p.x, p.y + 1);
            case LEFT: return new Point(p.x - 1, p.y);
            default: return new Point(p.x + 1, p.y);
        }
    }

    /**
     * Samples the centre of cell (x, y) at offset + index × cellWidth + cellWidth / 2. For
     * example, with an offset of 20 and cellWidth 30, cell 0 is read at x = 35.
     */
    private int pixelOf(SnakeBoard board, int x, int y) {
        int cell = board.tiles[x][y].cellWidth;
        return screen.getPixel(SnakeBoard.offsetX + x * cell + cell / 2, SnakeBoard.offsetY + y * cell + cell / 2);
    }

    private static ConfigRecord record(String game) {
        return QueryBuilder.create(AppDriver.app().daoSession.scoresDao)
                .where(ScoresDao.Properties.appGame.eq(game)).build().unique();
    }

    @Test
    public void playSavesTheSettingsShowsTheTimedDialogAndStartsMainSnake() throws Exception {
        MainActivity activity = snakeScreen();
        ((SeekBar) activity.findViewById(R.id.layout_optionos_start_game_seek_bar_difficult)).setProgress(2);
        AppDriver.tap(activity.findViewById(R.id.layout_options_start_game_btn_play));

        assertEquals("2", activity.prefs.getString("game_dificult_snake", null));
        assertEquals("true", activity.prefs.getString("game_premium", null)); // unpaid
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainSnake.class.getName(),
                activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        SnakeView view = game(intent);
        assertEquals(36, view.getLogicGameSnake().board.tiles.length);
        int grey = Color.parseColor(activity.getString(R.string.color_grey_hex)); // unpaid: drawn in grey
        assertEquals(grey, view.colorRed);
        assertEquals(grey, view.colorGreen);
        frame(view);
        // Column 0 is a wall, so cell (0, 5) is a wall cell. It shows grey here and red in a
        // launch with no intent.
        assertEquals(grey, pixelOf(view.getLogicGameSnake().board, 0, 5));

        // The timed dialog closes itself after 3 seconds.
        for (int i = 0; i < 1000 && dialog.isShowing(); i++) {
            Thread.sleep(10);
            AppDriver.idle();
        }
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingsAreReadByTheNextGameAndInstructionsShowTheRules() throws Exception {
        MainActivity activity = snakeScreen();
        AppDriver.tap(activity.findViewById(R.id.layout_options_start_game_btn_options));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SnakeConfig.class.getName(),
                activity.getPackageManager().resolveActivity(settings, 0).activityInfo.name);
        PreferenceActivity config = Robolectric.buildActivity(SnakeConfig.class, settings).setup().get();
        assertNull(config.findPreference("game_dificult_snake")); // the seek bar sets it
        ((ListPreference) config.findPreference("snake_config_deep")).setValue("20");
        ((ListPreference) config.findPreference("snake_config_swap_color")).setValue("3");

        ((SeekBar) activity.findViewById(R.id.layout_optionos_start_game_seek_bar_difficult)).setProgress(1);
        AppDriver.tap(activity.findViewById(R.id.layout_options_start_game_btn_play));
        SnakeView view = game(shadowOf(activity).getNextStartedActivity());
        assertEquals(30, view.getLogicGameSnake().board.tiles.length);
        assertEquals(20, view.get_deep());
        // offsetX is static and takes the depth value, 20 here, so the depth setting shifts where
        // the board is drawn.
        assertEquals(20, SnakeBoard.offsetX);
        assertEquals(3, view.swapColor);

        AppDriver.tap(activity.findViewById(R.id.layout_options_start_game_btn_instructions));
        Intent instructions = shadowOf(activity).getNextStartedActivity();
        assertEquals(Instructions.class.getName(),
                activity.getPackageManager().resolveActivity(instructions, 0).activityInfo.name);
        Activity rules = Robolectric.buildActivity(Instructions.class, instructions).setup().get();
        String text = ((TextView) rules.findViewById(R.id.layout_standar_instructioins_txt)).getText().toString();
        assertTrue(text, text.startsWith("Snake\nSteer the snake"));
    }

    @Test
    public void boardShowsWallsSnakeAndThreeApplesInTheTwoColoursAndPlayStarts() throws Exception {
        SnakeView view = game(null);
        SnakeScene scene = view.getLogicGameSnake();
        SnakeBoard board = scene.board;
        frame(view);

        // A launch with no intent gives a 24 × 24 board with a wall on every border cell.
        assertEquals(24, board.tiles.length);
        assertEquals(SnakeState.START, view.get_game_state());
        for (int i = 0; i < 24; i++) {
            assertEquals(Sprite.CellType.WALL, board.tiles[0][i].type);
            assertEquals(Sprite.CellType.WALL, board.tiles[23][i].type);
            assertEquals(Sprite.CellType.WALL, board.tiles[i][0].type);
            assertEquals(Sprite.CellType.WALL, board.tiles[i][23].type);
        }
        // A new round has a three-cell snake and three apples.
        assertEquals(3, count(board, Sprite.CellType.SNAKE));
        assertEquals(3, count(board, Sprite.CellType.APPLE));
        Point head = board.snake.get(0);

        // No move before play; the play button starts the run.
        frame(view);
        assertEquals(head, board.snake.get(0));
        touch(view, scene.playButton);
        assertEquals(SnakeState.RUN, view.get_game_state());
        frame(view);
        // One frame moves the head exactly one cell in the current direction.
        assertEquals(step(head, view.get_snake_direction()), board.snake.get(0));
        // A launch with no intent draws the walls red and the snake green, not the grey of the
        // unpaid launch.
        assertEquals(Color.RED, pixelOf(board, 0, 5));
        assertEquals(Color.GREEN, pixelOf(board, board.snake.get(0).x, board.snake.get(0).y));
    }

    @Test
    public void dpadTurnsTheSnakeOncePerFrameAndNeverBackwards() throws Exception {
        SnakeView view = game(null);
        SnakeScene scene = view.getLogicGameSnake();
        touch(view, scene.playButton);
        SnakeDirection start = view.get_snake_direction();
        boolean vertical = start == SnakeDirection.UP || start == SnakeDirection.DOWN;
        // reverse points against the start direction, turn is perpendicular to it, and back points
        // the same way as start.
        DpadButton reverse = start == SnakeDirection.UP ? scene.downButton : start == SnakeDirection.DOWN
                ? scene.upButton : start == SnakeDirection.LEFT ? scene.rightButton : scene.leftButton;
        DpadButton turn = vertical ? scene.leftButton : scene.upButton;
        DpadButton back = vertical ? (start == SnakeDirection.UP ? scene.upButton : scene.downButton)
                : (start == SnakeDirection.LEFT ? scene.leftButton : scene.rightButton);

        // A reversal is ignored.
        touch(view, reverse);
        assertEquals(start, view.get_snake_direction());
        touch(view, turn);
        SnakeDirection turned = view.get_snake_direction();
        assertEquals(vertical ? SnakeDirection.LEFT : SnakeDirection.UP, turned);
        touch(view, back); // a second turn waits for the next frame
        assertEquals(turned, view.get_snake_direction());

        Point head = view.getLogicGameSnake().board.snake.get(0);
        frame(view);
        assertEquals(step(head, turned), scene.board.snake.get(0));
        // After the frame has moved the snake, back is perpendicular to the new heading, so it is
        // accepted and the direction returns to start.
        touch(view, back);
        assertEquals(start, view.get_snake_direction());
    }

    @Test
    public void applesGrowTheSnakeAndCount() throws Exception {
        SnakeView view = game(null);
        SnakeScene scene = view.getLogicGameSnake();
        SnakeBoard board = scene.board;
        touch(view, scene.playButton);
        for (int eaten = 1; eaten <= 2; eaten++) {
            Point ahead = step(board.snake.get(0), view.get_snake_direction());
            // An apple is planted in the cell right ahead of the head, so the next frame eats it.
            board.tiles[ahead.x][ahead.y].type = Sprite.CellType.APPLE;
            int apples = count(board, Sprite.CellType.APPLE);
            frame(view);
            assertEquals(SnakeState.RUN, view.get_game_state());
            assertEquals(ahead, board.snake.get(0));
            // Each apple adds one segment to the three the snake starts with, and one point.
            assertEquals(3 + eaten, board.snake.size());
            assertEquals(eaten, view.get_score());
            assertEquals(apples, count(board, Sprite.CellType.APPLE)); // a new apple replaces it
        }
        assertEquals(1, scene.scoreKeeper.bonusPoints); // every second apple
    }

    @Test
    public void bodyOrWallStopsTheSnakeWithRetryAndExitAndEachRoundIsRecorded() throws Exception {
        SnakeView view = game(null);
        SnakeScene scene = view.getLogicGameSnake();
        SnakeBoard board = scene.board;
        MainSnake activity = view.get_main_snake();
        board.clearTiles(true);
        board.snake.clear();
        // The snake becomes a five-cell hook with its head at (10, 10). Moving DOWN takes the head
        // to (10, 11), which is the fourth segment.
        board.snake.addAll(Arrays.asList(new Point(10, 10), new Point(11, 10), new Point(11, 11),
                new Point(10, 11), new Point(9, 11)));
        frame(view);
        touch(view, scene.playButton);
        view.set_snake_direction(SnakeDirection.DOWN);
        // A known score and a fixed 7-second session let the saved row be checked exactly. The
        // null check shows that nothing had been saved before the collision.
        scene.scoreKeeper.score = 3;
        activity.session.stop();
        activity.session.seconds = 7;
        assertNull(record("Snake"));

        frame(view); // the head turns into its own body
        assertEquals(SnakeState.COLLISION, view.get_game_state());
        ConfigRecord round = record("Snake");
        assertEquals(3, round.score);
        assertEquals(7, round.time);

        touch(view, scene.retryButton); // retry
        assertEquals(SnakeState.START, view.get_game_state());
        assertEquals(0, view.get_score());
        assertEquals(3, board.snake.size());
        assertEquals(3, count(board, Sprite.CellType.APPLE));
        // Polls for up to 5 seconds until the session clock counts again after retry.
        for (int i = 0; i < 500 && activity.session.seconds == 0; i++) Thread.sleep(10);
        assertTrue("the session counts again", activity.session.seconds > 0);

        touch(view, scene.playButton);
        // With no turns the snake runs straight until it hits a border wall, which takes at most
        // about 22 moves on a 24-cell board, within the 40 frames allowed.
        for (int i = 0; i < 40 && view.get_game_state() == SnakeState.RUN; i++) frame(view);
        assertEquals(SnakeState.COLLISION, view.get_game_state());
        Point head = board.snake.get(0);
        assertTrue(head.x == 0 || head.y == 0 || head.x == 23 || head.y == 23);
        // The single Snake row now holds a longer time than the first round's 7 seconds.
        assertTrue(record("Snake").time > 7);

        assertFalse(activity.isFinishing());
        touch(view, scene.exitButton); // exit
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyEndsTheLoopAndRecordsOnlySessionsOverFiveSeconds() throws Exception {
        // The first pass saves a 5-second session and the second a 6-second one. Only the second
        // one should be saved.
        for (int seconds = 5; seconds <= 6; seconds++) {
            ActivityController<MainSnake> controller = Robolectric.buildActivity(MainSnake.class).setup();
            SnakeView view = (SnakeView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
            view.surfaceCreated(view.getHolder()); // the loop thread runs on its own here
            assertTrue(view.mainThread.isAlive());
            controller.get().session.stop();
            controller.get().session.seconds = seconds;
            // Destroying the activity ends the loop thread and saves the session.
            controller.pause().stop().destroy();
            view.mainThread.join(5000);
            assertFalse("loop thread left running", view.mainThread.isAlive());
        }
        ConfigRecord session = record("Snake");
        assertNotNull(session);
        // Only one row exists, and it holds 6, so the 5-second session was never written.
        assertEquals(6, session.time);
    }
}
