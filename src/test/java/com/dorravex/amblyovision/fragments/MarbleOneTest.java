/*
 * Tests the marble solitaire screen: boards chosen with the seek bar, a move made by tapping a
 * marble and then a hole, results shown by the GameOver activity and handed back to MainActivity,
 * saving and resuming on back, the board picker, and the help and about buttons. The setup
 * registers the music with ShadowMediaPlayer, records a session and opens the screen, so each test
 * starts on the start panel. Activities started for a result are only recorded by Robolectric, so
 * tests build them from their intent and pass their result back through deliver().
 */
package com.dorravex.amblyovision.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorravex.amblyovision.AppDriver;
import com.dorravex.amblyovision.MainActivity;
import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.dao.ScoresDao;
import com.dorravex.amblyovision.logic.bbdd.ConfigRecord;
import com.dorravex.amblyovision.fragments.fragments_marble_one.GameOver;
import com.dorravex.amblyovision.fragments.fragments_marble_one.HelpActivity;
import com.dorravex.amblyovision.fragments.fragments_marble_one.SelectBoardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.orm.dao.query.QueryBuilder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MarbleOneTest {

    /** Board 0 (a cross of six marbles) won: from, to of each jump. */
    private static final int[][] WIN_BOARD_0 = {{2, 3, 2, 1}, {4, 3, 2, 3}, {2, 4, 2, 2}, {2, 1, 2, 3}, {1, 3, 3, 3}};
    private MainActivity activity;
    private MarbleOneFragment fragment;

    @Before
    public void openMarbleOne() {
        // ShadowMediaPlayer rejects a data source it has no info for; this gives the music a 500
        // ms length and no preparing delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.dorravex.amblyovision/" + R.raw.marble_one_music),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        AppDriver.recordSession("Snake", 5, 1);
        activity = AppDriver.start();
        AppDriver.open(activity, R.id.nav_marble_one);
        fragment = (MarbleOneFragment) AppDriver.screen(activity);
    }

    private void play(int board) {
        ((SeekBar) activity.findViewById(R.id.layout_optionos_start_game_seek_bar_difficult)).setProgress(board);
        AppDriver.tap(activity.findViewById(R.id.layout_options_start_game_btn_play));
    }

    private void jump(int... cells) {
        // The first tap picks the marble at {row, column}, the second the target hole.
        AppDriver.tap(fragment.game.cellViews[cells[0]][cells[1]]);
        AppDriver.tap(fragment.game.cellViews[cells[2]][cells[3]]);
    }

    private int state(int i, int j) {
        // cellStates is flat and read through cellIndex; in these tests 0 is an empty hole, 1 a
        // marble and 2 a picked marble.
        return fragment.game.cellStates[fragment.game.cellIndex(i, j)];
    }

    private String status() {
        return ((TextView) activity.findViewById(R.id.layout_marble_one_txt_status)).getText().toString();
    }

    /** Hands an activity's result back to MainActivity, as the system does when it finishes. */
    private void deliver(ShadowActivity.IntentForResult started, android.app.Activity finished) {
        assertTrue(finished.isFinishing());
        // The finished activity's result code and intent are handed to MainActivity with the
        // intent that started it, as the system would.
        shadowOf(activity).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppDriver.idle();
    }

    @Test
    public void winningABoardOpensGameOverWithScoreAndTimeAndNextGamePlaysTheNextBoard() {
        // A maximum of 7 gives eight boards, 0 to 7.
        assertEquals(7, ((SeekBar) activity.findViewById(R.id.layout_optionos_start_game_seek_bar_difficult)).getMax());
        play(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_marble_one_game_main_include).getVisibility());
        assertEquals("Board 0, marbles left: 6", status());
        for (int[] move : WIN_BOARD_0) {
            jump(move);
            // The game clock stops at the fifth jump, so only the four earlier advances of 20 s
            // count: 80 s.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        }
        assertEquals("Board 0, marbles left: 1", status());

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GameOver.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(50, started.intent.getIntExtra("score", 0));
        assertEquals(1, started.intent.getIntExtra("pebble", 0));
        GameOver gameOver = Robolectric.buildActivity(GameOver.class, started.intent).setup().get();
        AppDriver.idle();
        // The score is shown with four digits.
        assertEquals("0050", ((TextView) gameOver.findViewById(R.id.idGameScore)).getText().toString());
        // 80 s from the clock advances above, shown as minutes and seconds.
        assertEquals("01:20", ((TextView) gameOver.findViewById(R.id.idBonusScore)).getText().toString());
        assertEquals("Well done, one marble left!", ((TextView) gameOver.findViewById(R.id.idCongrats)).getText().toString());
        // A win moves the stored board on to 1.
        assertEquals("1", activity.prefs.getString("game_dificult_marble_one", null));

        // Next game sets the result GameOver finishes with; once delivered, MainActivity starts
        // board 1.
        gameOver.findViewById(R.id.nextGame).performClick();
        deliver(started, gameOver);
        assertEquals("Board 1, marbles left: 9", status());
    }

    @Test
    public void onlyAJumpOverAMarbleIntoAnEmptyHoleTwoCellsAwayMoves() {
        play(0);
        String start = Arrays.toString(fragment.game.cellStates);
        // A tap on one cell, then three jumps that break the rules; none of them is accepted.
        AppDriver.tap(fragment.game.cellViews[3][1]);
        jump(2, 2, 4, 4);
        jump(2, 4, 2, 6);
        jump(2, 3, 5, 3);
        // After the last refused jump (2, 3) stays picked; tapping it again unpicks it, leaving
        // the board as at the start.
        assertEquals(2, state(2, 3));
        AppDriver.tap(fragment.game.cellViews[2][3]);
        assertEquals(start, Arrays.toString(fragment.game.cellStates));
        assertEquals("Board 0, marbles left: 6", status());

        // A legal jump from (3, 3) over (4, 3) into (5, 3): the start and jumped cells empty, the
        // target holds a marble, one marble fewer.
        jump(3, 3, 5, 3);
        assertEquals("[0, 0, 1]", Arrays.toString(new int[]{state(3, 3), state(4, 3), state(5, 3)}));
        assertEquals("Board 0, marbles left: 5", status());
    }

    @Test
    public void aLostBoardHasNoNextGameAndRestartPlaysItAgain() {
        play(0);
        // Two jumps that leave no legal move, ending the game with four marbles.
        jump(3, 3, 5, 3);
        jump(2, 3, 0, 3);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4, started.intent.getIntExtra("pebble", 0));
        GameOver gameOver = Robolectric.buildActivity(GameOver.class, started.intent).setup().get();
        assertEquals(View.GONE, gameOver.findViewById(R.id.nextGame).getVisibility());
        assertEquals("No move left, 4 marbles remain.", ((TextView) gameOver.findViewById(R.id.idCongrats)).getText().toString());
        // A loss keeps the stored board at 0 and stores no finished flag for board 0.
        assertEquals("0", activity.prefs.getString("game_dificult_marble_one", null));
        assertFalse(activity.prefs.contains("game0_finished"));

        gameOver.findViewById(R.id.restartGame).performClick();
        deliver(started, gameOver);
        assertEquals("Board 0, marbles left: 6", status());
    }

    @Test
    public void backSavesTheGameAndResumeContinuesIt() throws InterruptedException {
        play(3);
        assertEquals("Board 3, marbles left: 16", status());
        // The session counter runs in real time, so the test waits up to about 5 s for it to pass
        // zero.
        for (int i = 0; i < 500 && fragment.tracker.seconds == 0; i++) Thread.sleep(10);
        assertTrue("play starts the session counter", fragment.tracker.seconds > 0);
        jump(2, 3, 0, 3);
        String played = Arrays.toString(fragment.game.cellStates);

        // Back during play saves the game, shows the start panel with resume and stops the music.
        AppDriver.back(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_options_start_game_include).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_marble_one_game_main_include).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_options_start_game_btn_resume).getVisibility());
        assertFalse(fragment.game.musicPlayer.isPlaying());

        AppDriver.tap(activity.findViewById(R.id.layout_options_start_game_btn_resume));
        // Resume brings back the saved cells, with the jump already made.
        assertEquals("Board 3, marbles left: 15", status());
        assertEquals(played, Arrays.toString(fragment.game.cellStates));

        AppDriver.back(activity);
        // The second back leaves the screen and stores the session under the game's name.
        AppDriver.back(activity);
        assertTrue(AppDriver.screen(activity) instanceof MainMenuFragment);
        ConfigRecord session = QueryBuilder.create(AppDriver.app().daoSession.scoresDao)
                .where(ScoresDao.Properties.appGame.eq("MarbleOne")).build().unique();
        assertEquals(fragment.tracker.seconds, session.time);
    }

    private static int shown(SelectBoardActivity picker, int id) {
        // The resource the picker's image was loaded from.
        return shadowOf(((ImageView) picker.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theBoardPickerShowsFinishedBoardsAndChangesTheBoard() {
        play(0);
        // Wins board 0 so the picker marks it finished; the GameOver intent is taken off the queue
        // so the next one read is the picker's.
        for (int[] move : WIN_BOARD_0) jump(move);
        shadowOf(activity).getNextStartedActivityForResult();

        AppDriver.tap(activity.findViewById(R.id.layout_marble_one_btn_boards));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectBoardActivity.class.getName(), started.intent.getComponent().getClassName());
        SelectBoardActivity picker = Robolectric.buildActivity(SelectBoardActivity.class, started.intent).setup().get();
        assertEquals(R.drawable.ic_select_frame_finished, shown(picker, R.id.layout_marble_one_select_board_0));

        // Picking board 2 stores it as the board, moves the frame to it and shows board 0 with a
        // tick.
        picker.findViewById(R.id.layout_marble_one_select_board_2).performClick();
        assertEquals(R.drawable.ic_tick, shown(picker, R.id.layout_marble_one_select_board_0));
        assertEquals(R.drawable.ic_select_frame, shown(picker, R.id.layout_marble_one_select_board_2));
        assertEquals("2", activity.prefs.getString("game_dificult_marble_one", null));
        picker.finish(null);
        deliver(started, picker);

        // After the picker's result MainActivity shows a dialog; its positive button starts the
        // chosen board.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals("Board 2, marbles left: 11", status());
    }

    @Test
    public void instructionsOpenTheHelpAndAboutTheProjectPage() {
        AppDriver.tap(activity.findViewById(R.id.layout_options_start_game_btn_instructions));
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dorravex.amblyovision.MARBLE_ONE_INSTRUCTIONS", help.getAction());
        // The instructions action is mapped to HelpActivity, checked by resolving the intent
        // through the package manager.
        assertEquals(HelpActivity.class.getName(), activity.getPackageManager().resolveActivity(help, 0).activityInfo.name);
        HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        assertTrue(((TextView) helpActivity.findViewById(R.id.layout_standar_instructioins_txt)).getText().toString().startsWith("Marble One"));

        AppDriver.tap(activity.findViewById(R.id.layout_options_start_game_btn_about));
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        assertEquals("https://gitlab.com/easwareapps/marbleone", about.getDataString());
    }
}
