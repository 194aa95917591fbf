/*
 * Runs a falling-blocks game inside the fragment's layout, on the main thread. It hides the start
 * options, builds the game views, then drives play two ways: stepTask calls step every stepMillis,
 * and the buttons call moveLeft, moveRight, rotate, drop or restart. Every change of position goes
 * through place, which stores a candidate set of cells only if all of them are inside the board
 * and free, then redraws. land copies the piece into board, clears full rows and calls spawn. When
 * spawn cannot place a piece, gameOver becomes true, which stops the timer and every control
 * except restart. BoardView reads board and piece directly to draw them.
 */
package com.dorravex.amblyovision.fragments.fragment_blockinger;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.fragments.BaseFragment;
import com.dorravex.amblyovision.logic.GameConstants;

/**
 * Falling-blocks game played in BlockingerFragment's layout: the board, the falling piece, the
 * controls and the step timer. The board size and the difficulty are the ones the fragment saved
 * on play; the pace comes from the settings screen.
 */
public final class BlockingerGame {

    /**
     * The seven four-block shapes as {row, column} cells; the second cell is the turning centre.
     */
    static final int[][][] SHAPES = {
            {{0, 0}, {0, 1}, {0, 2}, {0, 3}}, // I
            {{0, 0}, {0, 1}, {1, 0}, {1, 1}}, // O, never turned
            {{0, 0}, {0, 1}, {0, 2}, {1, 1}}, // T
            {{0, 2}, {0, 1}, {1, 0}, {1, 1}}, // S
            {{0, 0}, {0, 1}, {1, 1}, {1, 2}}, // Z
            {{0, 0}, {0, 1}, {0, 2}, {1, 0}}, // L
            {{0, 0}, {0, 1}, {0, 2}, {1, 2}}  // J
    };

    /**
     * Fixed for the life of the game; board is indexed [row][column] with row 0 at the top, so
     * falling means a growing row.
     */
    public final int rows, columns;
    /** Settled blocks, true where a block has landed. */
    public final boolean[][] board;
    /** The falling piece's four cells as {row, column}. */
    public int[][] piece;
    /**
     * Index into SHAPES; rotate checks for 1 to leave the O piece unturned.
     */
    public int pieceShape;
    /** Cleared rows. */
    public int score;
    /**
     * Once set, move, rotate, drop and step do nothing and stepTask stops posting itself; only
     * restart clears it.
     */
    public boolean gameOver;
    /** Milliseconds between two steps. */
    public final int stepMillis;

    private final BaseFragment owner;
    private final TextView scoreText, gameOverText;
    private final View playAgainButton;
    final BoardView boardView;
    /**
     * Bound to the main looper, so each step and the view updates it triggers run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable stepTask = new Runnable() {
        @Override
        public void run() {
            // Stops once the game is over or the fragment's view has left the window.
            if (gameOver || !boardView.isAttachedToWindow()) return;
            step();
            // The task posts itself again, so one chain runs per game; restart removes any pending
            // post before it starts a new chain.
            handler.postDelayed(this, stepMillis);
        }
    };

    public BlockingerGame(BaseFragment owner) {
        this.owner = owner;
        SharedPreferences prefs = owner.getMainActivity().prefs;
        // Both sizes are stored as strings and must parse as decimal integers; the defaults come
        // from GameConstants.
        columns = Integer.parseInt(prefs.getString(GameConstants.blockingWidthKey, Integer.toString(GameConstants.defaultColumns)));
        rows = Integer.parseInt(prefs.getString(GameConstants.blockingHeightKey, Integer.toString(GameConstants.defaultRows)));
        // The difficulty divides the pace chosen in the settings, e.g. 600 ms becomes 300 ms at 1.
        stepMillis = Integer.parseInt(prefs.getString("blockinger_config_speed", "600")) / (1 + owner.getDifficulty());
        board = new boolean[rows][columns];

        // Swaps the start options for the game layout, then looks up the game views inside it.
        owner.getRootView().findViewById(R.id.layout_options_start_game_include).setVisibility(View.GONE);
        View mainLayout = owner.getRootView().findViewById(R.id.layout_blockinger_game_main_include);
        mainLayout.setVisibility(View.VISIBLE);
        scoreText = mainLayout.findViewById(R.id.layout_blockinger_game_txt_score);
        gameOverText = mainLayout.findViewById(R.id.layout_blockinger_game_txt_game_over);
        playAgainButton = mainLayout.findViewById(R.id.layout_blockinger_game_btn_play_again);
        boardView = new BoardView(owner.getContext());
        ((ViewGroup) mainLayout.findViewById(R.id.layout_blockinger_game_board)).addView(boardView);

        // One listener serves all five buttons; any id that is not one of the four controls, which
        // here means play again, restarts the game.
        View.OnClickListener controls = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.layout_blockinger_game_btn_left) moveLeft();
                else if (id == R.id.layout_blockinger_game_btn_right) moveRight();
                else if (id == R.id.layout_blockinger_game_btn_rotate) rotate();
                else if (id == R.id.layout_blockinger_game_btn_drop) drop();
                else restart();
            }
        };
        for (int id : new int[]{R.id.layout_blockinger_game_btn_left, R.id.layout_blockinger_game_btn_right,
                R.id.layout_blockinger_game_btn_rotate, R.id.layout_blockinger_game_btn_drop, R.id.layout_blockinger_game_btn_play_again})
            mainLayout.findViewById(id).setOnClickListener(controls);
        // Runs last because it uses gameOverText, playAgainButton and boardView, so those fields
        // must already be set.
        restart();
    }

    /**
     * Empties the board, resets the score, brings a new piece and starts the steps.
     */
    public void restart() {
        // Without this removal, a restart during play would leave the old chain running next to
        // the new one, and the piece would fall twice as fast.
        handler.removeCallbacks(stepTask);
        // Each row gets a fresh all-false array rather than being cleared in place.
        for (int r = 0; r < rows; r++) board[r] = new boolean[columns];
        score = 0;
        gameOver = false;
        gameOverText.setVisibility(View.GONE);
        playAgainButton.setVisibility(View.GONE);
        spawn();
        handler.postDelayed(stepTask, stepMillis);
    }

    public boolean moveLeft() {
        return move(0, -1);
    }

    public boolean moveRight() {
        return move(0, 1);
    }

    /**
     * Turns the piece a quarter clockwise around its second cell, if the turned piece fits.
     */
    public boolean rotate() {
        // A cell (r, c) turns about the centre (r0, c0) to (r0 + c - c0, c0 - r + r0). For T,
        // (0,0) goes to (-1,1) and (1,1) goes to (0,0), so a T on the top row cannot turn. No
        // sideways nudge is tried.
        if (gameOver || pieceShape == 1) return false;
        int[][] turned = new int[4][];
        for (int i = 0; i < 4; i++)
            turned[i] = new int[]{piece[1][0] + piece[i][1] - piece[1][1], piece[1][1] - piece[i][0] + piece[1][0]};
        // If any turned cell is off the board or taken, place refuses and the piece stays as it
        // was.
        return place(turned);
    }

    /**
     * Lets the piece fall as far as it goes and lands it.
     */
    public void drop() {
        if (gameOver) return;
        while (move(1, 0)) ;
        land();
    }

    /**
     * One step of the timer: the piece falls one row, or lands if it cannot.
     */
    public void step() {
        if (!gameOver && !move(1, 0)) land();
    }

    /**
     * Works on a shifted copy, so piece changes only if place accepts the copy.
     */
    private boolean move(int dRow, int dColumn) {
        if (gameOver) return false;
        int[][] moved = new int[4][];
        for (int i = 0; i < 4; i++) moved[i] = new int[]{piece[i][0] + dRow, piece[i][1] + dColumn};
        return place(moved);
    }

    /**
     * All or nothing: a single out-of-range or occupied cell rejects the whole candidate.
     */
    private boolean place(int[][] cells) {
        for (int[] cell : cells)
            if (cell[0] < 0 || cell[0] >= rows || cell[1] < 0 || cell[1] >= columns || board[cell[0]][cell[1]])
                return false;
        piece = cells;
        update();
        return true;
    }

    /**
     * Settles the piece, clears the full rows (each one counts in the score) and brings the next piece.
     */
    private void land() {
        // The piece must lie in free cells here, because place only ever stored free cells.
        for (int[] cell : piece) board[cell[0]][cell[1]] = true;
        // Scans from the bottom. Say rows 18 and 19 of 20 are full: row 19 is cleared, the old row
        // 18 moves into 19, and r++ cancels the next r-- so row 19 is checked again and cleared.
        // The score rises by 2.
        for (int r = rows - 1; r >= 0; r--) {
            boolean full = true;
            for (boolean block : board[r]) full &= block;
            if (full) {
                // The rows above move down one, so the same row is checked again.
                for (int above = r; above > 0; above--) board[above] = board[above - 1];
                board[0] = new boolean[columns];
                score++;
                r++;
            }
        }
        spawn();
    }

    /**
     * Brings a random piece in at the top centre; if it cannot enter, the game is over.
     */
    private void spawn() {
        pieceShape = GameConstants.random.nextInt(SHAPES.length);
        int[][] cells = new int[4][];
        for (int i = 0; i < 4; i++)
            cells[i] = new int[]{SHAPES[pieceShape][i][0], SHAPES[pieceShape][i][1] + (columns - 4) / 2};
        if (!place(cells)) {
            // The blocked piece is still stored so BoardView draws where it could not enter.
            // update is called below because place did not redraw.
            piece = cells;
            gameOver = true;
            gameOverText.setText(owner.getString(R.string.blockinger_game_over, score));
            gameOverText.setVisibility(View.VISIBLE);
            playAgainButton.setVisibility(View.VISIBLE);
            update();
        }
    }

    /**
     * Shared by every accepted placement and by game over; invalidate makes the system call
     * BoardView.onDraw later.
     */
    private void update() {
        scoreText.setText(owner.getString(R.string.blockinger_score, score));
        boardView.invalidate();
    }

    /**
     * Draws the settled blocks in the secondary colour and the falling piece in the primary colour.
     */
    final class BoardView extends View {
        private final Paint paint = new Paint();

        BoardView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The largest square cell that fits both ways. A 600 x 1000 view with 10 columns and
            // 20 rows gives min(60, 50) = 50, so the board is 500 wide and left = (600 - 500) / 2
            // = 50.
            float cell = Math.min(getWidth() / (float) columns, getHeight() / (float) rows);
            float left = (getWidth() - cell * columns) / 2;
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            // A grey outline around the whole board area, drawn in stroke style before switching
            // to fill.
            canvas.drawRect(left, 0, left + cell * columns, cell * rows, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor(owner.getSecondaryColor()));
            for (int r = 0; r < rows; r++)
                for (int c = 0; c < columns; c++)
                    if (board[r][c]) canvas.drawRect(left + c * cell + 1, r * cell + 1, left + (c + 1) * cell - 1, (r + 1) * cell - 1, paint);
            paint.setColor(Color.parseColor(owner.getPrimaryColor()));
            // The piece is drawn after the settled blocks so it appears on top, including an
            // overlapping piece at game over.
            for (int[] p : piece)
                canvas.drawRect(left + p[1] * cell + 1, p[0] * cell + 1, left + (p[1] + 1) * cell - 1, (p[0] + 1) * cell - 1, paint);
        }
    }
}
