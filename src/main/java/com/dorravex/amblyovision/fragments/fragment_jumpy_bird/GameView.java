package com.dorravex.amblyovision.fragments.fragment_jumpy_bird;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.fragments.fragment_jumpy_bird.sprites.Sprite;
import com.dorravex.amblyovision.logic.scores.BitmapUtils;

import java.util.ArrayList;

/**
 *
 * This class is the main draw view of the game
 */
public final class GameView extends SurfaceView implements SurfaceHolder.Callback {
    GameThread thread;
    private JumpyBirdMain activity;
    private int depth;
    private int difficulty;
    private int swap_color;
    private State gameState = State.START;
    SharedPreferences prefs;
    int color_red;
    int color_green;
    GameWorld logic = null;

    private SurfaceHolder holder = null;
    boolean retry = true;
    private SoundPlayer sound;

    public int get_deep() {
        return depth;
    }

    public int get_difficult() {
        return difficulty;
    }

    public int getSwap_color() {
        return swap_color;
    }

    /**
     * Screen and design sizes shared by the sprites and the physics checks
     * */
    public static int DESIGN_WIDTH = 1080;
    public static int DESIGN_HEIGHT = 1795;

    public static int maxSpeedHard = 30;

    public static int maxSpeedEasy = 10;

    private static int widthFactor = 7;

    /**
     * Read once, at class load, from the system display metrics rather than from the view size.
     * Every layout value below derives from these.
     */
    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    /**
     * Base scroll speed. For example, a screen 1080 pixels wide gives 1080 * 7 / 1795 = 4 in
     * integer arithmetic.
     */
    public static int startSpeed = screenWidth * widthFactor / DESIGN_HEIGHT;
    public static int scoreInterval = 6;
    public static int speed = startSpeed;
    public static float birdSizePercent = 42;
    /**
     * 42 percent of the screen height, for example 1795 * 0.42 = 753.
     */
    public static int birdSize = (int) (screenHeight * (birdSizePercent / 100));

    public static int halfWidth = screenWidth / 2;
    public static int halfHeight = screenHeight / 2;

    /*
     * Initialize the constructor
     * */
    public GameView(JumpyBirdMain context) {
        super(context);
        activity = context;
        // The session timer starts as soon as the view is built, before the first round begins.
        activity.session.start();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        ArrayList<Integer> colors = BitmapUtils.loadColors(getContext(), prefs);
        color_red = colors.get(0);
        color_green = colors.get(1);
        // The preferences store these values as strings. A non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        depth = Integer.parseInt(prefs.getString("jumpy_bird_config_deep", "0"));
        difficulty = Integer.parseInt(prefs.getString(getContext().getString(R.string.game_dificult_jumpy_bird), "0"));
        swap_color = Integer.parseInt(prefs.getString("jumpy_bird_config_swap_color", "0"));
        /*  * adding the callback (this) to the surface holder to intercept events */
        getHolder().addCallback(this);
        /* * Instantiate the main loop thread of the game*/
        thread = new GameThread(getHolder(), this);
        /* * Make the view focusable so it can handle events */
        setFocusable(true);
        /* *initialize sound */
        sound = new SoundPlayer(this);
        /* * initialize the speed */
        speed = startSpeed;
    }

    public JumpyBirdMain get_jumpy_bird() {
        return activity;
    }

    /**
     * Touch event handling: the bird while running, Retry and Exit after a
     * collision, Play on the start screen.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        GameWorld world = logic;
        // After a collision, the state checks below see COLLISION.
        world.checkCollisions();

        if (world.view.get_game_state() == State.RUN) {
            world.bird.onTouch(event);
        } else if (world.view.get_game_state() == State.COLLISION) {
            /* game-over overlay is up: read Retry/Exit touches */
            if (world.replayButton.onTouch(event)) {
                // Retry restores the starting layout: timer, bird, score, speed and pipe positions
                // from the initial arrays. Clouds exist only when difficulty > 0.
                world.view.get_jumpy_bird().session.start();
                world.bird.setPosition(world.birdX, world.birdX);
                world.bird.jumpSpeed = world.bird.speedStep;
                world.bird.velocity = 1;
                world.scoreBoard.score = 0;
                speed = startSpeed;
                for (int i = 0; i < world.pipeCount; i++)
                    if (world.pipes.get(i).type == Sprite.SpriteType.PIPE)
                        world.pipes.get(i).setPosition(world.pipeX[i], world.pipeY[i]);
                for (Sprite p : world.pipes) p.hidden = false;
                if (world.view.get_difficult() > 0) {
                    for (int i = 0; i < world.cloudCount; i++)
                        world.clouds.get(i).setPosition(world.cloudX[i], world.cloudY[i]);
                }
                // Back to START, so the player must press Play again before the round runs.
                world.view.set_game_state(GameView.State.START);
            }
            if (world.homeButton.onTouch(event)) {
                world.view.get_jumpy_bird().onBackPressed();
            }
        } else if (world.view.get_game_state() == State.START) {
            /* menu state: only the Play button starts a round */
            if (world.playButton.onTouch(event)) {
                world.view.set_game_state(State.RUN);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        findViewById(R.id.nav_view);

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // surfaceCreated can fire again after the surface is destroyed. The world is built and the
        // thread started only once, because Thread.start on a started thread throws
        // IllegalThreadStateException.
        if (this.holder == null) {
            this.holder = holder;
            logic = new GameWorld(this);
            thread.start();
        }

        /* * at this point the surface is created and
         * we can safely start the game loop */
        thread.running = true;

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        /* * stop thread from running */
        thread.running = false;
    }

    public int get_score() {
        return logic.scoreBoard.score;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (canvas != null) {
            // The whole frame is repainted white each time, so nothing from the previous frame
            // remains.
            canvas.drawRGB(255, 255, 255); //Clears the canvas
            GameWorld world = logic;
            // A negative depth draws the score, speed display and buttons first, so the bird, clouds
            // and pipes paint over them. Otherwise they are drawn on top.
            if (world.view.get_deep() < 0) {
                world.scoreBoard.draw(canvas);
                world.speedDisplay.draw(canvas);
                world.replayButton.draw(canvas);
                world.homeButton.draw(canvas);
                world.playButton.draw(canvas);
            }
            world.bird.draw(canvas);
            for (Sprite c : world.clouds)
                c.draw(canvas);
            for (Sprite p : world.pipes)
                p.draw(canvas);
            if (world.view.get_deep() >= 0) {
                world.scoreBoard.draw(canvas);
                world.speedDisplay.draw(canvas);
                world.replayButton.draw(canvas);
                world.homeButton.draw(canvas);
                world.playButton.draw(canvas);
            }

        }
    }

    public int get_color_green() {
        return color_green;
    }

    public int get_color_red() {
        return color_red;
    }

    public SoundPlayer get_logic_sound() {
        return sound;
    }

    public enum State {
        RUN, STOP, COLLISION,START
    }

    public State get_game_state() {
        return gameState;
    }

    public void set_game_state(State state) {
        gameState = state;
    }

    public String get_app_name() {
        return getContext().getString(R.string.app_name);
    }
}
