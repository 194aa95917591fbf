/*
 * Drives the falling-block game screen through MainActivity under Robolectric, as a user would.
 * Each test calls open() to record a prior session, start the activity and open the screen from
 * the drawer, then usually play() to tap play and get the fragment's game. Time is advanced only
 * through the main looper's idleFor, so piece steps happen at exact millisecond marks. Results are
 * checked on the game's public fields, on the screen's views, or by rendering the board view into
 * a bitmap and reading a pixel. The tearDown clears a static value that one test sets, so it does
 * not carry into the others.
 */
package com.dorravex.amblyovision.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.billingclient.api.e;
import com.android.billingclient.api.j;
import com.dorravex.amblyovision.AppDriver;
import com.dorravex.amblyovision.MainActivity;
import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.dao.ScoresDao;
import com.dorravex.amblyovision.fragments.fragment_blockinger.BlockingerGame;
import com.dorravex.amblyovision.fragments.fragment_blockinger.activities.HelpActivity;
import com.dorravex.amblyovision.fragments.fragment_blockinger.activities.SettingsActivity;
import com.dorravex.amblyovision.logic.GameConstants;
import com.dorravex.amblyovision.logic.bbdd.ConfigRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.orm.dao.query.QueryBuilder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

/**
 * Blockinger as a user plays it: opened from the drawer, started with play, driven with its buttons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlockingerTest {

    /**
     * Set by open(), so every test has to call open() before using the helpers.
     */
    private MainActivity activity;
    private BlockingerFragment screen;

    @After
    public void tearDown() {
        // Put back to null after every test, so the value the paid-colours test sets does not
        // reach tests that expect the unpaid look.
        e.setPurchasesForTest(null);
    }

    /** Starts on the main menu and opens Blockinger from the drawer. */
    private void open() {
        AppDriver.recordSession("Snake", 5, 1);
        activity = AppDriver.start();
        AppDriver.open(activity, R.id.nav_blockinger);
        // The cast holds only if the drawer entry opens a BlockingerFragment; any other screen
        // fails here with a ClassCastException.
        screen = (BlockingerFragment) AppDriver.screen(activity);
    }

    /**
     * Returns the game the fragment made on play, so tests can read and overwrite its fields
     * directly.
     */
    private BlockingerGame play() {
        AppDriver.tap(activity.findViewById(R.id.layout_options_start_game_btn_play));
        return screen.game;
    }

    private void tap(int id) {
        AppDriver.tap(activity.findViewById(id));
    }

    /**
     * Runs main-looper tasks that fall due within the given time while moving the clock on; the
     * falling steps are posted there, so this alone decides how many steps happen.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The colour drawn on the board at the centre of a cell. */
    private int colourAt(BlockingerGame game, int row, int column) {
        View board = ((ViewGroup) activity.findViewById(R.id.layout_blockinger_game_board)).getChildAt(0);
        Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(bitmap));
        // Cells are square, sized by the tighter of width/columns and height/rows, e.g. a 400x800
        // board with 10 columns and 20 rows gives 40.
        float cell = Math.min(board.getWidth() / (float) game.columns, board.getHeight() / (float) game.rows);
        // The grid is centred across the width only, so rows start at the top; with the numbers
        // above, left is 0 and cell (2, 3) is read at pixel (140, 100).
        float left = (board.getWidth() - cell * game.columns) / 2;
        return bitmap.getPixel((int) (left + (column + 0.5f) * cell), (int) ((row + 0.5f) * cell));
    }

    @Test
    public void playStartsTheGameOnTheBoardForTheDifficultyAndPiecesFallAtThePace() {
        open();
        ((SeekBar) activity.findViewById(R.id.layout_optionos_start_game_seek_bar_difficult)).setProgress(2);
        BlockingerGame game = play();

        assertEquals(View.GONE, activity.findViewById(R.id.layout_options_start_game_include).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_blockinger_game_main_include).getVisibility());
        // The board size is stored as strings under the width and height keys before the game is
        // made.
        assertEquals(Integer.toString(GameConstants.defaultColumns + 2), activity.prefs.getString(GameConstants.blockingWidthKey, null));
        assertEquals(Integer.toString(GameConstants.defaultRows + 2), activity.prefs.getString(GameConstants.blockingHeightKey, null));
        assertEquals(GameConstants.defaultColumns + 2, game.columns);
        assertEquals(GameConstants.defaultRows + 2, game.rows);
        assertEquals("Rows: 0", ((TextView) activity.findViewById(R.id.layout_blockinger_game_txt_score)).getText().toString());

        // The default pace, 600 ms, divided by 1 + difficulty.
        int[][] start = game.piece;
        // 600 / (1 + 2) = 200 ms, so at 199 ms the same piece array is still in place, and one
        // more millisecond brings the first step.
        idleFor(199);
        assertSame(start, game.piece);
        idleFor(1);
        // A step moves each of the four cells one row down in the same column.
        for (int i = 0; i < 4; i++) assertArrayEquals(new int[]{start[i][0] + 1, start[i][1]}, game.piece[i]);
        idleFor(200);
        // A second 200 ms brings a second step.
        assertEquals(start[0][0] + 2, game.piece[0][0]);
        // Unpaid: the piece is drawn grey.
        assertEquals(Color.parseColor(activity.getString(R.string.color_grey_hex)), colourAt(game, game.piece[0][0], game.piece[0][1]));
    }

    @Test
    public void buttonsMoveTurnAndDropThePiece() {
        open();
        BlockingerGame game = play();
        game.pieceShape = 2;
        // Cells are {row, column}; the test puts in a known piece so moves can be checked by exact
        // coordinates.
        game.piece = new int[][]{{5, 3}, {5, 4}, {5, 5}, {6, 4}}; // T pointing down, turning about (5, 4)

        tap(R.id.layout_blockinger_game_btn_left);
        assertArrayEquals(new int[][]{{5, 2}, {5, 3}, {5, 4}, {6, 3}}, game.piece);
        tap(R.id.layout_blockinger_game_btn_right);
        assertArrayEquals(new int[][]{{5, 3}, {5, 4}, {5, 5}, {6, 4}}, game.piece);
        tap(R.id.layout_blockinger_game_btn_rotate);
        // Each cell turns a quarter turn about the second cell: relative to (5, 4), (5, 3) goes to
        // (4, 4), (5, 5) to (6, 4) and (6, 4) to (5, 3).
        assertArrayEquals(new int[][]{{4, 4}, {5, 4}, {6, 4}, {5, 3}}, game.piece);

        tap(R.id.layout_blockinger_game_btn_drop);
        int bottom = game.rows - 1;
        // The upright piece lands in column 4 on the last three rows, with its side cell in column
        // 3 on the row above the last.
        assertTrue(game.board[bottom][4] && game.board[bottom - 1][4] && game.board[bottom - 2][4] && game.board[bottom - 1][3]);
        int settled = 0;
        for (boolean[] row : game.board) for (boolean block : row) if (block) settled++;
        // Four settled blocks means only the dropped piece went into board; the next falling piece
        // is kept in piece, not in board.
        assertEquals(4, settled);
        // The next piece has come in at the top.
        assertEquals(0, game.piece[0][0]);
    }

    @Test
    public void wallsAndBlocksStopMovesAndATurnThatDoesNotFitIsRefused() {
        open();
        BlockingerGame game = play();
        game.pieceShape = 2;
        // The left end sits in column 1, so one move left reaches the wall and a second is
        // refused.
        game.piece = new int[][]{{5, 1}, {5, 2}, {5, 3}, {6, 2}};

        assertTrue(game.moveLeft());
        int[][] atWall = game.piece;
        assertFalse(game.moveLeft());
        // A refused move keeps the very same array, not a copy with the same values.
        assertSame(atWall, game.piece);

        // The piece now covers columns 0 to 2 on row 5, so a block at (5, 3) is right beside its
        // right end.
        game.board[5][3] = true;
        assertFalse(game.moveRight());
        assertSame(atWall, game.piece);

        // Turning about (5, 1) needs (4, 1): blocked, the piece stays as it was.
        game.board[4][1] = true;
        assertFalse(game.rotate());
        assertSame(atWall, game.piece);
        game.board[4][1] = false;
        // With the cell free again the same turn goes through.
        assertTrue(game.rotate());
    }

    @Test
    public void fullRowsClearMoveTheRowsAboveDownAndCountInTheScore() {
        open();
        BlockingerGame game = play();
        int bottom = game.rows - 1;
        // The two bottom rows are full except columns 0 and 1, and one block two rows up in column
        // 5 should come down two rows once both rows clear.
        for (int c = 2; c < game.columns; c++) game.board[bottom][c] = game.board[bottom - 1][c] = true;
        game.board[bottom - 2][5] = true;
        game.pieceShape = 1;
        // A 2x2 square over columns 0 and 1, which drops straight into the gap and completes both
        // rows at once.
        game.piece = new int[][]{{0, 0}, {0, 1}, {1, 0}, {1, 1}};

        tap(R.id.layout_blockinger_game_btn_drop);

        // The score counts cleared rows, so two rows give 2 and the text reads "Rows: 2".
        assertEquals(2, game.score);
        assertEquals("Rows: 2", ((TextView) activity.findViewById(R.id.layout_blockinger_game_txt_score)).getText().toString());
        for (int c = 0; c < game.columns; c++) {
            // Only the block from column 5 is left, moved down to the bottom row; the row above is
            // empty.
            assertEquals(c == 5, game.board[bottom][c]);
            assertFalse(game.board[bottom - 1][c]);
        }
    }

    @Test
    public void aPieceThatCannotEnterEndsTheGameAndPlayAgainStartsANewOne() {
        open();
        BlockingerGame game = play();
        // Every piece enters over the middle columns, so dropping them all stacks up to the top.
        for (int i = 0; i < 100 && !game.gameOver; i++) tap(R.id.layout_blockinger_game_btn_drop);

        assertTrue(game.gameOver);
        TextView gameOver = activity.findViewById(R.id.layout_blockinger_game_txt_game_over);
        assertEquals(View.VISIBLE, gameOver.getVisibility());
        assertEquals("Game over. Rows cleared: 0", gameOver.getText().toString());
        View playAgain = activity.findViewById(R.id.layout_blockinger_game_btn_play_again);
        assertEquals(View.VISIBLE, playAgain.getVisibility());
        // Nothing moves any more.
        int[][] last = game.piece;
        // 5000 ms would be many steps at any pace; the piece array staying the same shows the
        // timer stopped, and the left tap is ignored too.
        idleFor(5000);
        tap(R.id.layout_blockinger_game_btn_left);
        assertSame(last, game.piece);

        // Play again resets the same game object, which is why the old reference is checked
        // afterwards.
        AppDriver.tap(playAgain);
        assertFalse(game.gameOver);
        assertEquals(View.GONE, gameOver.getVisibility());
        assertEquals(View.GONE, playAgain.getVisibility());
        for (boolean[] row : game.board) for (boolean block : row) assertFalse(block);
        int[][] start = game.piece;
        // One step interval after the restart moves the new piece one row down, so the timer runs
        // again.
        idleFor(game.stepMillis);
        assertEquals(start[0][0] + 1, game.piece[0][0]);
    }

    @Test
    public void piecesAndBlocksAreDrawnInTheGlassesColoursWhenPaid() throws Exception {
        e.setPurchasesForTest(Collections.singletonList(new j("{\"productId\":\"premium_one_year\",\"purchaseToken\":\"t\",\"purchaseState\":1,\"acknowledged\":true,\"packageName\":\"com.dorravex.amblyovision\"}")));
        open();
        BlockingerGame game = play();
        tap(R.id.layout_blockinger_game_btn_drop);
        int bottom = game.rows - 1;
        int column = 0;
        while (!game.board[bottom][column]) column++;

        // The falling piece is drawn in the primary colour and settled blocks in the secondary;
        // the last assert keeps both checks from passing with one colour.
        assertEquals(Color.parseColor(screen.getPrimaryColor()), colourAt(game, game.piece[0][0], game.piece[0][1]));
        assertEquals(Color.parseColor(screen.getSecondaryColor()), colourAt(game, bottom, column));
        assertNotEquals(Color.parseColor(screen.getPrimaryColor()), Color.parseColor(screen.getSecondaryColor()));
    }

    @Test
    public void optionsOpensTheSettingsWhosePaceTheGameUses() {
        open();
        tap(R.id.layout_options_start_game_btn_options);
        // Robolectric records the started intent instead of launching it, so the test builds
        // SettingsActivity itself from that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        // Picks "Fast" in the falling pace list.
        PreferenceActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ListView list = settings.getListView();
        // Clicks the first preference, which opens its list of choices as an AlertDialog.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppDriver.idle();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        AppDriver.idle();

        // Play reads the pace saved in the settings, so the new game steps every 400 ms.
        assertEquals(400, play().stepMillis);
    }

    @Test
    public void instructionsOpenTheRules() {
        open();
        tap(R.id.layout_options_start_game_btn_instructions);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        String rules = ((TextView) help.findViewById(R.id.layout_standar_instructioins_txt)).getText().toString();
        // The rules text is also the failure message, so a failing run shows what was there.
        assertTrue(rules, rules.contains("When a row is full it is cleared"));
    }

    @Test
    public void aboutOpensTheProjectPage() {
        open();
        tap(R.id.layout_options_start_game_btn_about);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the action and host are checked, not the full address.
        assertEquals("github.com", intent.getData().getHost());
    }

    @Test
    public void backFromTheGameReturnsToTheMainMenuAndRecordsTheSession() throws Exception {
        open();
        play();
        // The session counter runs in real time, so the test sleeps up to about 10 s until it has
        // passed zero.
        for (int i = 0; i < 1000 && screen.tracker.seconds == 0; i++) Thread.sleep(10);

        AppDriver.back(activity);

        assertTrue(AppDriver.screen(activity) instanceof MainMenuFragment);
        ScoresDao scores = AppDriver.app().daoSession.scoresDao;
        // unique() expects at most one record for the game, and the stored time must be at least a
        // second.
        ConfigRecord session = QueryBuilder.create(scores).where(ScoresDao.Properties.appGame.eq("Blockinger")).build().prepare().unique();
        assertTrue(session.time >= 1);
    }
}
