/*
 * Exercises Tick Tack Toe in two ways: through the MainActivity screen driven by AppDriver, and
 * through TickTackToeBoard called directly. The screen tests all begin with play(), which sets
 * activity. The helpers tap(), marks(), text() and visibility() then work on that activity, so
 * they need play() to have run first. Cells are named by index 0 to 8 everywhere in the test, and
 * the eight lines listed in the board test show that the indices run row by row. board() builds a
 * position by setting currentPlayer before each placeMark, so no turn logic runs while the
 * position is being built.
 */
package com.dorravex.amblyovision.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.billingclient.api.e;
import com.android.billingclient.api.j;
import com.dorravex.amblyovision.AppDriver;
import com.dorravex.amblyovision.MainActivity;
import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.fragments.fragment_tick_tack_toe.CircleView;
import com.dorravex.amblyovision.fragments.fragment_tick_tack_toe.Instructions;
import com.dorravex.amblyovision.fragments.fragment_tick_tack_toe.TickTackToeBoard;
import com.dorravex.amblyovision.fragments.fragment_tick_tack_toe.TickTackToeConfig;
import com.dorravex.amblyovision.logic.scores.BitmapUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TickTackToeTest {

    /**
     * Index i of this array is the view for board cell i, the same numbering that placeMark and
     * chooseComputerMove use, so tap(0) and the first character of marks() name the same cell.
     */
    private static final int[] CELLS = {R.id.layout_tick_tack_toe_tie_0, R.id.layout_tick_tack_toe_tie_1,
            R.id.layout_tick_tack_toe_tie_2, R.id.layout_tick_tack_toe_tie_3, R.id.layout_tick_tack_toe_tie_4,
            R.id.layout_tick_tack_toe_tie_5, R.id.layout_tick_tack_toe_tie_6, R.id.layout_tick_tack_toe_tie_7,
            R.id.layout_tick_tack_toe_tie_8};
    private MainActivity activity;

    @After
    public void tearDown() {
        e.setPurchasesForTest(null);
    }

    /** Opens the game from the drawer, picks the settings in its settings screen and the difficulty, and presses play. */
    private void play(String players, String size, int difficulty) {
        AppDriver.recordSession("Snake", 5, 1);
        activity = AppDriver.start();
        AppDriver.open(activity, R.id.nav_tick_tack_toe);
        AppDriver.tap(activity.findViewById(R.id.layout_options_start_game_btn_options));
        // The options button starts TickTackToeConfig, and getNextStartedActivity takes that
        // intent off the queue. Building the settings activity from it makes the player and size
        // values it writes the ones the game then reads, as the 80 dp width check below confirms.
        PreferenceActivity config = Robolectric.buildActivity(TickTackToeConfig.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((ListPreference) config.findPreference("tick_tack_toe_pref_players")).setValue(players);
        ((ListPreference) config.findPreference("tick_tack_toe_pref_size")).setValue(size);
        // The settings screen is finished before the seek bar and play button are used, so the
        // main activity is the one being driven again.
        config.finish();
        ((SeekBar) activity.findViewById(R.id.layout_optionos_start_game_seek_bar_difficult)).setProgress(difficulty);
        AppDriver.tap(activity.findViewById(R.id.layout_options_start_game_btn_play));
    }

    private void tap(int... cells) {
        // Each argument indexes CELLS, so any value outside 0..8 throws
        // ArrayIndexOutOfBoundsException instead of tapping.
        for (int cell : cells) AppDriver.tap(activity.findViewById(CELLS[cell]));
    }

    /** The board as shown, a letter a cell: o a circle, x a cross, . empty. */
    private String marks() {
        StringBuilder s = new StringBuilder();
        for (int id : CELLS) {
            ViewGroup cell = activity.findViewById(id);
            // An empty cell has no child. Otherwise only the first child decides the letter: a
            // CircleView gives 'o' and any other view gives 'x'.
            s.append(cell.getChildCount() == 0 ? '.' : cell.getChildAt(0) instanceof CircleView ? 'o' : 'x');
        }
        return s.toString();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Paid, so that the difficulty chosen is the one played (it was saved only while unpaid). */
    @Test
    public void onePlayerComputerAnswersByDifficultyAndBackLeavesInTwoSteps() throws Exception {
        e.setPurchasesForTest(Collections.singletonList(new j("{\"productId\":\"premium_one_year\",\"purchaseToken\":\"t\","
                + "\"purchaseState\":1,\"acknowledged\":true,\"packageName\":\"com.dorravex.amblyovision\"}")));
        // One player with 80 dp cells at difficulty 2, the level that takes the centre in the
        // board tests below.
        play("1", "80", 2);
        assertEquals(View.VISIBLE, visibility(R.id.layout_tick_tack_toe_main_include));
        assertEquals(View.GONE, visibility(R.id.layout_options_start_game_include));
        // The size preference is in dp: the last cell's width equals dpToPx(80).
        assertEquals(BitmapUtils.dpToPx(80), activity.findViewById(CELLS[8]).getLayoutParams().width);
        assertEquals(".........", marks());

        // The player's circle goes in cell 0 and the computer answers at once with a cross in the
        // centre, cell 4.
        tap(0);
        assertEquals("o...x....", marks());
        // A tap on a cell that is already marked changes nothing, and the computer does not move
        // again.
        tap(0);
        assertEquals("o...x....", marks());

        // The first back only swaps the board for the options panel inside the same fragment. The
        // second back leaves for the main menu.
        AppDriver.back(activity);
        assertEquals(View.VISIBLE, visibility(R.id.layout_options_start_game_include));
        assertEquals(View.GONE, visibility(R.id.layout_tick_tack_toe_main_include));
        assertTrue(AppDriver.screen(activity) instanceof TickTackToeFragment);
        AppDriver.back(activity);
        assertTrue(AppDriver.screen(activity) instanceof MainMenuFragment);
    }

    @Test
    public void twoPlayersAlternateAndEachResultIsCountedPerSide() {
        // Two players at difficulty 0, so no computer moves come in between the taps.
        play("2", "100", 0);
        // Circle moves first and the turns alternate: o takes 0, 1, 2 and x takes 3, 4, so the top
        // row wins on the fifth tap.
        tap(0, 3, 1, 4, 2);
        assertEquals("oooxx....", marks());
        assertEquals("Circle wins!", text(R.id.layout_tick_tack_toe_txt_head));
        assertEquals(View.VISIBLE, visibility(R.id.layout_tick_tack_toe_txt_head));
        assertEquals("Circle : 1", text(R.id.layout_tick_tack_toe_tie_txt_score_1));
        assertEquals("Cross : 0", text(R.id.layout_tick_tack_toe_tie_txt_score_2));
        // Once the game is won, further taps leave the board unchanged until restart.
        tap(5);
        assertEquals("oooxx....", marks());

        // Restart empties the board and hides both the result text and the restart button. The
        // score lines keep their values.
        AppDriver.tap(activity.findViewById(R.id.layout_tick_tack_toe_tie_btn_restart));
        assertEquals(".........", marks());
        assertEquals(View.GONE, visibility(R.id.layout_tick_tack_toe_txt_head));
        assertEquals(View.GONE, visibility(R.id.layout_tick_tack_toe_tie_btn_restart));

        // Traced: o takes 0, 2, 3, 7, 8 and x takes 1, 4, 5, 6. No three of either side share a
        // line, so the game is a draw and neither score moves.
        tap(0, 1, 2, 4, 3, 5, 7, 6, 8);
        assertEquals("oxooxxxoo", marks());
        assertEquals("Draw!", text(R.id.layout_tick_tack_toe_txt_head));
        assertEquals("Circle : 1", text(R.id.layout_tick_tack_toe_tie_txt_score_1));
        assertEquals("Cross : 0", text(R.id.layout_tick_tack_toe_tie_txt_score_2));

        AppDriver.tap(activity.findViewById(R.id.layout_tick_tack_toe_tie_btn_restart));
        // Circle starts again after restart: o takes 0, 1, 8 and x takes 4, 2, 6, which is the
        // diagonal {2, 4, 6}, so Cross wins.
        tap(0, 4, 1, 2, 8, 6);
        assertEquals("Cross wins!", text(R.id.layout_tick_tack_toe_txt_head));
        assertEquals("Cross : 1", text(R.id.layout_tick_tack_toe_tie_txt_score_2));
    }

    @Test
    public void settingsAndInstructionsOpenTheirScreens() {
        play("1", "100", 0);
        AppDriver.back(activity);
        AppDriver.tap(activity.findViewById(R.id.layout_options_start_game_btn_options));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(TickTackToeConfig.class.getName(), activity.getPackageManager().resolveActivity(settings, 0).activityInfo.name);

        AppDriver.tap(activity.findViewById(R.id.layout_options_start_game_btn_instructions));
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Instructions.class.getName(), activity.getPackageManager().resolveActivity(help, 0).activityInfo.name);
        Instructions instructions = Robolectric.buildActivity(Instructions.class, help).setup().get();
        assertTrue(((TextView) instructions.findViewById(R.id.layout_standar_instructioins_txt)).getText().toString().startsWith("Tick Tack Toe"));
    }

    /** A board with the given cells marked by player 1 (o) and player 2 (x), player 1 to move. */
    private static TickTackToeBoard board(int difficulty, String cells) {
        TickTackToeBoard board = new TickTackToeBoard(difficulty);
        for (int i = 0; i < 9; i++) {
            if (cells.charAt(i) == '.') continue;
            // placeMark marks for currentPlayer, so the player is set for each cell in turn.
            // checkResultAndNextTurn is never called here, so no result is judged while the
            // position is built.
            board.currentPlayer = cells.charAt(i) == 'o' ? 1 : 2;
            board.placeMark(i);
        }
        board.currentPlayer = 1;
        return board;
    }

    @Test
    public void everyRowColumnAndDiagonalWinsAndAFullBoardTies() {
        // All eight winning lines of a 3 by 3 board, numbered row by row.
        int[][] lines = {{0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {0, 3, 6}, {1, 4, 7}, {2, 5, 8}, {0, 4, 8}, {2, 4, 6}};
        for (int[] line : lines) {
            TickTackToeBoard board = new TickTackToeBoard(0);
            board.placeMark(line[0]);
            board.placeMark(line[1]);
            // Two marks give no result (0), and the check passes the turn to player 2.
            // currentPlayer is then set back to 1 so that one player completes the line.
            assertEquals(0, board.checkResultAndNextTurn());
            assertEquals(2, board.currentPlayer);
            board.currentPlayer = 1;
            board.placeMark(line[2]);
            assertEquals("line " + line[0] + line[1] + line[2], 1, board.checkResultAndNextTurn());
        }
        // Player 1 fills the last cell, making oxooxxxoo. No line is complete, so the result is 3,
        // a draw.
        TickTackToeBoard full = board(0, "oxooxxxo.");
        full.placeMark(8);
        assertEquals(3, full.checkResultAndNextTurn());
        // Player 1's mark at 8 completes the column {2, 5, 8} on a full board. The result is 1,
        // not 3, so a win is checked ahead of a draw.
        TickTackToeBoard lastMoveWins = board(0, "xxooxoxo.");
        lastMoveWins.placeMark(8);
        assertEquals(1, lastMoveWins.checkResultAndNextTurn());
    }

    @Test
    public void computerCompletesItsLineThenBlocksThenTakesCentreAndCorners() {
        // In oo.xx.... the computer plays as x and takes 5 to complete its own row {3, 4, 5}
        // instead of blocking o at 2, and it does so at every difficulty, 0 included.
        for (int difficulty = 0; difficulty <= 2; difficulty++)
            assertEquals(5, board(difficulty, "oo.xx....").chooseComputerMove());
        // When x has no line to complete, difficulties 1 and 2 block o's top row at 2.
        assertEquals(2, board(1, "oo..x....").chooseComputerMove());
        assertEquals(2, board(2, "oo..x....").chooseComputerMove());
        // On an empty board difficulty 2 takes the centre.
        assertEquals(4, board(2, ".........").chooseComputerMove());
        // With the centre taken it takes corner 0. When 0 is already held, as in the next case, it
        // takes corner 2.
        assertEquals(0, board(2, "....o....").chooseComputerMove());
        assertEquals(2, board(2, "x...o....").chooseComputerMove());

        // Difficulty 0 does not block: its move is a random cell, any of the nine.
        Set<Integer> moves = new HashSet<>();
        TickTackToeBoard easy = board(0, "oo..x....");
        // If the pick is uniform, the chance that any of the nine cells never appears in 300 draws
        // is about 9 × (8/9)^300, roughly 4e-15.
        for (int i = 0; i < 300; i++) moves.add(easy.chooseComputerMove());
        assertEquals(9, moves.size());
        assertTrue(moves.contains(0) && moves.contains(8));
    }
}
