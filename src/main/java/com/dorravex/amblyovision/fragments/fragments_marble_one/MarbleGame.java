/*
 * Peg solitaire: builds the board views from a string pattern, keeps each hole's state in
 * cellStates (index row * columns + column) alongside the ImageView in cellViews, and handles
 * taps. A valid jump updates three states, redraws those cells and advances the game clock. When
 * hasMoves finds no jump left, gameOver clears the save and opens GameOver. Each board's game is
 * saved in the preferences as a cell string plus seconds: the constructor resumes it, saveGame
 * writes it, and restartGame and gameOver drop it. boardId, the board to load next, and
 * playedBoard, the board on screen, can differ after the board picker.
 */
package com.dorravex.amblyovision.fragments.fragments_marble_one;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.fragments.BaseFragment;
import com.dorravex.amblyovision.logic.scores.BitmapUtils;

/**
 * Peg solitaire in the fragment's layout_marble_one_game_main_include. The board is the difficulty
 * (0 to 7), one of R.array.marble_one_boards. A tap selects a marble; a tap on the empty hole two
 * cells away in a row or column, past a marble, jumps there and takes that marble off. Cell states:
 * -1 no hole, 0 empty, 1 marble, 2 the selected marble.
 */
public final class MarbleGame {

    /**
     * Request codes that let the activity's onActivityResult tell the GameOver result from the
     * board picker's.
     */
    static final int GAME_OVER_REQUEST = 1, SELECT_BOARD_REQUEST = 3;
    /**
     * Unit steps right, down, left and up; hasMoves doubles them to reach the landing hole.
     */
    private static final int[][] STEPS = {{0, 1}, {1, 0}, {0, -1}, {-1, 0}};

    public BaseFragment fragment;
    public SharedPreferences preferences;
    public MediaPlayer musicPlayer;
    public TextView statusText;
    public int boardId, rows, columns;
    public ImageView[][] cellViews;
    public int[] cellStates;
    /**
     * The game clock runs: from a move until the game ends or a caller stops it; the next move
     * starts it again.
     */
    public boolean isPlaying;
    // Cell backgrounds: every hole, and the selected marble's.
    public int defaultPebble = R.drawable.marble_one_pebble, defaultSelectedPebble = R.drawable.marble_one_selected_pebble;
    public int pebble, selectedPebble;

    private LinearLayout boardLayout;
    // The board the cells hold; boardId names the next one once the board picker changed it.
    private int playedBoard, marblesAtStart;
    /**
     * playedMillis sums the time between moves; lastMoveTime is the elapsedRealtime of the latest
     * move.
     */
    private long playedMillis, lastMoveTime;

    public MarbleGame(BaseFragment owner) {
        fragment = owner;
        preferences = owner.getMainActivity().prefs;
        View mainLayout = owner.getRootView().findViewById(R.id.layout_marble_one_game_main_include);
        mainLayout.setVisibility(View.VISIBLE);
        statusText = (TextView) mainLayout.findViewById(R.id.layout_marble_one_txt_status);
        boardLayout = (LinearLayout) mainLayout.findViewById(R.id.layout_marble_one_board);
        mainLayout.findViewById(R.id.layout_marble_one_btn_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartGame();
            }
        });
        mainLayout.findViewById(R.id.layout_marble_one_btn_boards).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started by the activity, whose onActivityResult hands the result to the fragment.
                fragment.getActivity().startActivityForResult(new Intent(fragment.getActivity(), SelectBoardActivity.class), SELECT_BOARD_REQUEST);
            }
        });
        // Created looping for every game, but started only when the "music" preference is true,
        // which is the default.
        musicPlayer = MediaPlayer.create(owner.getContext(), R.raw.marble_one_music);
        musicPlayer.setLooping(true);
        if (preferences.getBoolean("music", true)) musicPlayer.start();
        boardId = owner.getDifficulty();
        // With no save for this board the string is null and loadBoard uses the fresh pattern with
        // 0 seconds.
        loadBoard(preferences.getString("game" + boardId + "_saved", null), preferences.getInt("game" + boardId + "_time", 0));
    }

    /**
     * Builds the cells of board boardId, from its pattern or from a saved game of it (the cells in
     * the patterns' letters, row after row).
     */
    private void loadBoard(String saved, int seconds) {
        // Rows of the pattern are separated by '/', and all rows are taken to be as long as the
        // first.
        String board = fragment.getResources().getStringArray(R.array.marble_one_boards)[boardId];
        String[] pattern = board.split("/");
        playedBoard = boardId;
        // Counted from the fresh pattern, not the save, so a resumed game's score still includes
        // the marbles taken before it was saved.
        marblesAtStart = board.replaceAll("[^o]", "").length();
        rows = pattern.length;
        columns = pattern[0].length();
        cellStates = new int[rows * columns];
        cellViews = new ImageView[rows][columns];
        boardLayout.removeAllViews();
        // Fits the columns into 90 % of the screen width. A 1080 px screen with 7 columns gives
        // 972 / 7 = 138 px cells, padded by 17 px.
        int size = BitmapUtils.percentWidth(90f) / columns;
        for (int i = 0; i < rows; ++i) {
            LinearLayout row = new LinearLayout(fragment.getContext());
            boardLayout.addView(row);
            for (int j = 0; j < columns; ++j) {
                // A save must hold rows * columns characters in row order to match the pattern's
                // shape.
                char cell = saved != null ? saved.charAt(cellIndex(i, j)) : pattern[i].charAt(j);
                // Any character other than 'o' or '.' means no hole, which covers the '_' that
                // saveGame writes.
                cellStates[cellIndex(i, j)] = cell == 'o' ? 1 : cell == '.' ? 0 : -1;
                cellViews[i][j] = new ImageView(fragment.getContext());
                cellViews[i][j].setPadding(size / 8, size / 8, size / 8, size / 8);
                // Final copies are needed because the anonymous listener captures the loop values.
                final int cellRow = i, cellColumn = j;
                cellViews[i][j].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tap(cellRow, cellColumn);
                    }
                });
                row.addView(cellViews[i][j], size, size);
                updateCell(i, j, false);
            }
        }
        // Resumes the saved seconds, but the clock stays stopped until the next move, so idle time
        // before it is not counted.
        playedMillis = seconds * 1000L;
        isPlaying = false;
        showStatus();
    }

    public int cellIndex(int i, int j) {
        return i * columns + j;
    }

    private int stateAt(int i, int j) {
        // Cells outside the board read as no hole, so the neighbour checks at the edges never
        // index outside cellStates.
        return i < 0 || j < 0 || i >= rows || j >= columns ? -1 : cellStates[cellIndex(i, j)];
    }

    /**
     * A marble becomes the selected one (tapped again, it is let go); an empty hole takes the
     * selected marble if it can jump there. Any other tap changes nothing.
     */
    private void tap(int i, int j) {
        // Finds the one cell in state 2, or leaves -1 if nothing is selected.
        int selected = -1;
        for (int k = 0; k < cellStates.length; ++k)
            if (cellStates[k] == 2) selected = k;
        if (stateAt(i, j) > 0) {
            // Tapping a marble first lets go of the old selection. It selects the tapped marble
            // unless that marble was the selected one, which turns a second tap into a release.
            if (selected >= 0) updateCell(selected / columns, selected % columns, false);
            if (selected != cellIndex(i, j)) updateCell(i, j, true);
            return;
        }
        int fromI = selected / columns, fromJ = selected % columns;
        // fromI and fromJ are used only after selected < 0 is ruled out. A Manhattan distance of 2
        // in one row or column means exactly two cells apart in a line. For example, from (3,1) to
        // (3,3) the midpoint (3,2) must hold a plain marble.
        if (selected < 0 || stateAt(i, j) != 0 || Math.abs(fromI - i) + Math.abs(fromJ - j) != 2 || (fromI != i && fromJ != j)
                || stateAt((fromI + i) / 2, (fromJ + j) / 2) != 1)
            return;
        // States change before the redraws, so updateCell sees the final values and the old
        // selection does not come back as 2.
        cellStates[selected] = 0;
        cellStates[cellIndex((fromI + i) / 2, (fromJ + j) / 2)] = 0;
        cellStates[cellIndex(i, j)] = 1;
        updateCell(fromI, fromJ, false);
        updateCell((fromI + i) / 2, (fromJ + j) / 2, false);
        updateCell(i, j, false);
        long now = SystemClock.elapsedRealtime();
        // Moves at 10 s and 25 s of elapsed time add 15 s. The first move after a load or game
        // over only starts the clock.
        if (isPlaying) playedMillis += now - lastMoveTime;
        lastMoveTime = now;
        isPlaying = true;
        showStatus();
        if (!hasMoves()) gameOver();
    }

    private boolean hasMoves() {
        for (int i = 0; i < rows; ++i)
            for (int j = 0; j < columns; ++j)
                for (int[] step : STEPS)
                    if (stateAt(i, j) > 0 && stateAt(i + step[0], j + step[1]) > 0 && stateAt(i + 2 * step[0], j + 2 * step[1]) == 0)
                        return true;
        return false;
    }

    private int marblesLeft() {
        int left = 0;
        for (int state : cellStates)
            if (state > 0) ++left;
        return left;
    }

    private void showStatus() {
        statusText.setText(fragment.getString(R.string.marble_one_status, playedBoard, marblesLeft()));
        statusText.setTextColor(Color.parseColor(fragment.getSecondaryColor()));
    }

    /**
     * Opens GameOver with the marbles taken as the score; a board won (one marble left) is marked
     * finished for the board picker.
     */
    private void gameOver() {
        isPlaying = false;
        forget(playedBoard);
        int left = marblesLeft(), seconds = (int) (playedMillis / 1000);
        // A board counts as finished only when exactly one marble is left.
        if (left == 1) preferences.edit().putBoolean("game" + playedBoard + "_finished", true).commit();
        Intent intent = new Intent(fragment.getActivity(), GameOver.class);
        // Ten points per marble taken. A board starting with 32 marbles and ending with 1 scores
        // 310.
        intent.putExtra("score", (marblesAtStart - left) * 10);
        // Shown as minutes and seconds, so 125 s becomes "02:05".
        intent.putExtra("time", String.format("%02d:%02d", seconds / 60, seconds % 60));
        intent.putExtra("real_time", seconds);
        intent.putExtra("message", left == 1 ? fragment.getString(R.string.marble_one_win) : fragment.getString(R.string.marble_one_no_moves, left));
        intent.putExtra("pebble", left);
        // Started by the activity, whose onActivityResult hands the result to the fragment.
        fragment.getActivity().startActivityForResult(intent, GAME_OVER_REQUEST);
    }

    /**
     * Draws cell (i, j) from its state, the pebble backgrounds read again from the preferences; a
     * marble there becomes the selected one if selected is true, a plain one otherwise.
     */
    public void updateCell(int i, int j, boolean selected) {
        pebble = preferences.getInt("pebble", defaultPebble);
        selectedPebble = preferences.getInt("selected_pebble", defaultSelectedPebble);
        int index = cellIndex(i, j);
        // Only marble cells switch between 1 and 2; empty holes and no-hole cells keep their
        // state.
        if (cellStates[index] > 0) cellStates[index] = selected ? 2 : 1;
        // INVISIBLE, unlike GONE, keeps the cell's space, so the other cells stay lined up in the
        // grid.
        cellViews[i][j].setVisibility(cellStates[index] < 0 ? View.INVISIBLE : View.VISIBLE);
        // The pebble backgrounds are read fresh on each call, so a changed preference shows on the
        // next redraw.
        cellViews[i][j].setBackgroundResource(cellStates[index] == 2 ? selectedPebble : pebble);
        cellViews[i][j].setImageDrawable(cellStates[index] == 0 ? emptyCellDrawable()
                : BitmapUtils.toDrawable(BitmapUtils.roundBitmap(BitmapUtils.colorBitmap(fragment.getPrimaryColor()))));
    }

    /**
     * An empty hole: a small dot of the secondary colour.
     */
    public Drawable emptyCellDrawable() {
        // A 24 px inset on every side shrinks the circle to a dot inside the cell.
        return new InsetDrawable(BitmapUtils.toDrawable(BitmapUtils.roundBitmap(BitmapUtils.colorBitmap(fragment.getSecondaryColor()))), 24);
    }

    private void forget(int board) {
        preferences.edit().remove("game" + board + "_saved").remove("game" + board + "_time").commit();
    }

    /**
     * Keeps the board in progress under "game<board>_saved" and its seconds under
     * "game<board>_time"; a board with no move left is not in progress and its save is dropped.
     * Back and the end of the activity call this as they leave the game, so the music stops here.
     */
    public void saveGame() {
        // The music pauses on both paths, including the one that returns early.
        if (musicPlayer.isPlaying()) musicPlayer.pause();
        if (!hasMoves()) {
            forget(playedBoard);
            return;
        }
        StringBuilder cells = new StringBuilder();
        for (int state : cellStates)
            cells.append(state < 0 ? '_' : state == 0 ? '.' : 'o');
        // commit writes the preferences synchronously before returning.
        preferences.edit().putString("game" + playedBoard + "_saved", cells.toString()).putInt("game" + playedBoard + "_time", (int) (playedMillis / 1000)).commit();
    }

    /**
     * Starts afresh the board the difficulty now names (GameOver moves it on after a win).
     */
    public void resetBoard() {
        boardId = fragment.getDifficulty();
        restartGame();
    }

    /**
     * Starts board boardId afresh, dropping its saved game.
     */
    public void restartGame() {
        // Uses boardId rather than playedBoard, so a board chosen in the picker replaces the one
        // on screen.
        forget(boardId);
        loadBoard(null, 0);
    }

    /**
     * The board change dialog's cancel: the game goes on; boardId already names the chosen board,
     * which the next restart plays.
     */
    public static class CancelRestartListener implements DialogInterface.OnClickListener {
        public CancelRestartListener(MarbleGame game) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * The board change dialog's restart: plays the chosen board afresh.
     */
    public static class RestartListener implements DialogInterface.OnClickListener {
        private final MarbleGame game;

        public RestartListener(MarbleGame game) {
            this.game = game;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // restartGame loads boardId, which already names the board chosen in the picker.
            game.restartGame();
        }
    }
}
