/*
 * Renders and runs the Snake game on a SurfaceView. The constructor reads colors, depth,
 * color-swap interval and difficulty from shared preferences and creates the GameLoop and sound
 * effects; surfaceCreated then builds the SnakeScene and starts the loop. The scene must exist
 * before draw or onTouchEvent run, since both dereference it. Each draw call advances the snake
 * one cell when the state is RUN, handles apples and collisions, rebuilds and paints the board,
 * and draws the buttons. Touches move through SnakeState: play turns START into RUN, the pads
 * steer during RUN, and COLLISION offers retry, back to START, or exit.
 */
package com.dorravex.amblyovision.fragments.fragment_snake;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.fragments.fragment_snake.sprites.Sprite;
import com.dorravex.amblyovision.logic.scores.BitmapUtils;
import com.dorravex.amblyovision.logic.scores.ScoreSaver;

import java.util.ArrayList;

public final class SnakeView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Screen metrics come from the system display at class load and are shared by every instance;
     * SnakeScene places its sprites from them.
     */
    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    public static int halfWidth = Resources.getSystem().getDisplayMetrics().widthPixels / 2;
    public static int halfHeight = screenHeight / 2;
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    private SnakeState gameState = SnakeState.START;
    /**
     * Reset to false at the end of every draw.
     */
    private Boolean btnPress = false;

    private SnakeScene logicGameSnake = null;
    private SoundEffects logicSound;
    private SurfaceHolder holder = null;
    private SnakeDirection direction = SnakeDirection.UP;
    private MainSnake mainSnake;
    private int difficult;
    private int deep;
    GameLoop mainThread;
    SharedPreferences prefs;
    int colorRed;
    int colorGreen;
    /**
     * Number of apples between color swaps; 0 turns swapping off.
     */
    int swapColor;

    public SnakeView(MainSnake context) {
        super(context);
        mainSnake = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        ArrayList<Integer> colors = BitmapUtils.loadColors(context, prefs);
        colorRed =  colors.get(0);
        colorGreen = colors.get(1);
        // Preference values are stored as strings and parsed here, each defaulting to "0"; a
        // non-numeric value would throw NumberFormatException.
        deep = Integer.parseInt(prefs.getString("snake_config_deep", "0"));
        swapColor = Integer.parseInt(prefs.getString("snake_config_swap_color", "0"));
        difficult = Integer.parseInt(prefs.getString(context.getString(R.string.game_dificult_snake), "0"));
        // Registers for surface callbacks; the loop thread created below is started only in
        // surfaceCreated.
        getHolder().addCallback(this);

        // Main loop thread
        mainThread = new GameLoop(getHolder(), this);
        setFocusable(true);

        // Load sounds
        logicSound = new SoundEffects(this);
    }

    public final void setBtn_press (Boolean pressed) {
        btnPress = pressed;
    }

    public final MainSnake get_main_snake () {
        return mainSnake;
    }

    public final int get_color_red(){
        return colorRed;
    }

    public final int get_deep() {return deep; }

    public final int get_difficult() {return difficult; }

    public final int get_color_green(){
        return colorGreen;
    }

    public final String get_app_name () {
        return getContext().getString(R.string.app_name);
    }

    /**
     * Requires the scene; calling this before surfaceCreated would throw NullPointerException.
     */
    public final int get_score () {
        return logicGameSnake.scoreKeeper.score;
    }

    public final SnakeState get_game_state () { return gameState; }

    public final Boolean getBtn_press () {
        return btnPress;
    }

    public final void set_game_state (SnakeState state) {
        gameState = state;
    }

    public final SnakeScene getLogicGameSnake() {
        return logicGameSnake;
    }

    public final SoundEffects get_logic_sound () {
        return logicSound;
    }

    public final SnakeDirection get_snake_direction () {
        return direction;
    }

    public final void set_snake_direction(SnakeDirection direction) {
        this.direction = direction;
    }

    //----- MAIN LOOP FUNCTIONS

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);

        if (canvas != null) {

            // Each frame repaints the whole canvas white before drawing.
            canvas.drawRGB(255, 255, 255);

            SnakeScene logic = logicGameSnake;
            logic.scoreKeeper.draw(canvas);
            // A negative depth draws the round buttons here, under the board; otherwise they are
            // drawn after it, on top.
            if (logic.view.get_deep() < 0) {
                logic.retryButton.draw(canvas);
                logic.exitButton.draw(canvas);
                logic.playButton.draw(canvas);
            }

            SnakeBoard board = logic.board;
            if (board.view.get_game_state() == SnakeState.RUN) {
                switch (board.view.get_snake_direction()) {
                    case UP:
                        // Moving prepends a head one cell in the current direction (UP is y-1,
                        // RIGHT is x+1) and drops the tail below, so the length stays the same.
                        // Example: head (10,5) moving RIGHT gives a new head (11,5).
                        board.snake.add(0, new Point(board.snake.get(0).x, board.snake.get(0).y - 1));
                        break;
                    case LEFT:
                        board.snake.add(0, new Point(board.snake.get(0).x - 1, board.snake.get(0).y));
                        break;
                    case DOWN:
                        board.snake.add(0, new Point(board.snake.get(0).x, board.snake.get(0).y + 1));
                        break;
                    case RIGHT:
                        board.snake.add(0,  new Point(board.snake.get(0).x + 1, board.snake.get(0).y));
                        break;
                }
                if (board.snake.size() > 0)
                    board.snake.remove(board.snake.size() - 1);

                boolean collided = false;

                // Tile types still come from the previous frame's markSnake, so the cell the tail
                // just left reads SNAKE and counts as a hit.
                if (board.tiles[board.snake.get(0).x][board.snake.get(0).y].type == Sprite.CellType.WALL) {
                    collided = true;
                } else if (board.tiles[board.snake.get(0).x][board.snake.get(0).y].type == Sprite.CellType.SNAKE) {
                    collided = true;
                } else if (board.tiles[board.snake.get(0).x][board.snake.get(0).y].type == Sprite.CellType.APPLE) {
                    SoundEffects sound = board.view.get_logic_sound();
                    if (sound.fragment.get_game_state() == SnakeState.RUN)
                        sound.soundPool.play(sound.coinSoundId, sound.volume, sound.volume, 1, 0, 1.0f);
                    SnakeScene lvl = board.view.getLogicGameSnake();
                    lvl.scoreKeeper.score++;
                    // Every second apple adds one to the loop's framesPerSample and one bonus point,
                    // e.g. at scores 2, 4 and 6.
                    if (lvl.scoreKeeper.score % 2 == 0) {
                        lvl.view.getMainThread().framesPerSample++;
                        lvl.scoreKeeper.bonusPoints++;
                    }
                    // With swapColor 3, colors swap at scores 3, 6, 9 and so on; the zero check
                    // runs first, avoiding a modulo by zero.
                    if (lvl.view.swapColor != 0 && lvl.scoreKeeper.score % lvl.view.swapColor == 0) {
                        lvl.board.swapColors();
                    }
                    collided = false;
                    board.placeApple();

                    switch (board.view.get_snake_direction()) {
                        case UP:
                            // Growth appends a segment one cell behind the current last segment,
                            // opposite to the head's direction. Example: moving RIGHT with the
                            // last segment at (9,5) adds (8,5).
                            board.snake.add(new Point(board.snake.get(board.snake.size() - 1).x, board.snake.get(board.snake.size() - 1).y + 1));
                            break;
                        case LEFT:
                            board.snake.add(new Point(board.snake.get(board.snake.size() - 1).x + 1, board.snake.get(board.snake.size() - 1).y));
                            break;
                        case DOWN:
                            board.snake.add(new Point(board.snake.get(board.snake.size() - 1).x, board.snake.get(board.snake.size() - 1).y - 1));
                            break;
                        case RIGHT:
                            board.snake.add(new Point(board.snake.get(board.snake.size() - 1).x - 1, board.snake.get(board.snake.size() - 1).y));
                            break;
                    }
                }

                if (collided) {
                    SoundEffects sound = board.view.get_logic_sound();
                    if (sound.fragment.get_game_state() == SnakeState.RUN)
                        sound.soundPool.play(sound.collisionSoundId, sound.volume, sound.volume, 1, 0, 1.0f);

                    board.view.set_game_state(SnakeState.COLLISION);
                    // Records the score at once and zeroes the session seconds, which
                    // MainSnake.onDestroy compares against 5 before recording again.
                    ScoreSaver.recordScore(board.view.get_main_snake().screenName, board.view.get_score(), board.view.get_main_snake().session, board.view.get_main_snake());
                    board.view.get_main_snake().session.seconds = 0;
                }

            }


            // Runs in every state, so the board shows during START and COLLISION too; apples
            // survive clearTiles(false), and markSnake then overwrites the apple tile the head
            // just ate, which is how that apple leaves the board.
            board.clearTiles(false);
            board.markSnake();
            board.draw(canvas);
            board.view.setBtn_press(false);

            if (logic.view.get_deep() >= 0) {
                logic.retryButton.draw(canvas);
                logic.exitButton.draw(canvas);
                logic.playButton.draw(canvas);
            }
            // Direction pads are always drawn last, on top, whatever the state or depth.
            logic.upButton.draw(canvas);
            logic.downButton.draw(canvas);
            logic.leftButton.draw(canvas);
            logic.rightButton.draw(canvas);
        }

    }

    @Override
    public final boolean onTouchEvent (MotionEvent event) {
        SnakeScene logic = logicGameSnake;

            if (logic.view.get_game_state() == SnakeState.RUN) {

                // Pads are tried in the order up, down, left, right, and the chain stops at the
                // first whose onTouch returns true.
                if (logic.upButton.onTouch(event) == false) {
                    if (logic.downButton.onTouch(event) == false) {
                        if (logic.leftButton.onTouch(event) == false) {
                            logic.rightButton.onTouch(event);
                        }
                    }
                }


            } else if (logic.view.get_game_state() == SnakeState.COLLISION) {
                // Retry wipes apples too, re-places the snake and three apples, zeroes score,
                // bonus and shown time, restarts the session timer and returns to START, so play
                // must be pressed again. Retry and exit are both tested against the same event.
                if (logic.retryButton.onTouch(event)) {
                    // reset everything
                    logic.board.clearTiles(true);
                    logic.board.placeSnake();
                    logic.board.placeApple();
                    logic.board.placeApple();
                    logic.board.placeApple();
                    logic.scoreKeeper.startTime = System.currentTimeMillis();
                    logic.scoreKeeper.score = 0;
                    logic.scoreKeeper.bonusPoints = 0;
                    logic.scoreKeeper.secondsText = "00";
                    logic.scoreKeeper.minutesText = "00";
                    logic.view.get_main_snake().session.start();
                    logic.view.set_game_state(SnakeState.START);
                }
                if (logic.exitButton.onTouch(event)) {
                    logic.view.get_main_snake().onBackPressed();
                }
            } else if (logic.view.get_game_state() == SnakeState.START) {
                if(logic.playButton.onTouch(event)){
                    logic.view.set_game_state(SnakeState.RUN);
                }
            }


        // Every touch is also passed to the base view, whose result is returned.
        return super.onTouchEvent(event);
    }

    //----- SURFACE HOLDER CALLBACK FUNCTIONS

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // Only the first surface builds the scene and starts the thread, since a Java Thread
        // cannot be started twice; later surfaces just set drawing back to true.
        if (this.holder == null) {
            this.holder = holder;
            logicGameSnake = new SnakeScene(this);
            mainThread.start();
        }
        mainThread.drawing = true;
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Clears the flag that surfaceCreated and MainSnake.onResume set; the loop thread object
        // is kept for reuse.
        mainThread.drawing = false;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format,
                                     int width, int height) {
        findViewById(R.id.nav_view);
    }
    public final GameLoop getMainThread() {
        return mainThread;
    }

    // ENUM
    public enum SnakeDirection {
        UP, DOWN, LEFT, RIGHT
    }
    public enum SnakeState {
        RUN, STOP, COLLISION, START
    }



}
