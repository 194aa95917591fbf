/*
 * Checks that the word-game screen works only through intents: play saves the difficulty and a
 * premium flag to the preferences before sending its new-game action, and options, instructions
 * and about each send their own intent.
 */
package com.dorravex.amblyovision.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.dorravex.amblyovision.AppDriver;
import com.dorravex.amblyovision.MainActivity;
import com.dorravex.amblyovision.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LexicaTest {

    @Test
    public void buttonsSendTheWordGameIntentsAfterSavingTheDifficulty() {
        AppDriver.recordSession("Snake", 5, 1);
        MainActivity activity = AppDriver.start();
        AppDriver.open(activity, R.id.nav_lexica);
        assertTrue(AppDriver.screen(activity) instanceof LexicaFragment);
        // Resume stays hidden on this screen.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_options_start_game_btn_resume).getVisibility());

        ((SeekBar) activity.findViewById(R.id.layout_optionos_start_game_seek_bar_difficult)).setProgress(2);
        AppDriver.tap(activity.findViewById(R.id.layout_options_start_game_btn_play));
        // The seek bar progress 2 is stored as the string "2" under the word game's own key.
        assertEquals("2", activity.prefs.getString("game_dificult_lexica", null));
        assertEquals("true", activity.prefs.getString("game_premium", null));
        // getNextStartedActivity takes the recorded intent off the queue, so each button below is
        // checked against its own intent.
        assertEquals("lexica.intent.action.NEW_GAME", shadowOf(activity).getNextStartedActivity().getAction());

        AppDriver.tap(activity.findViewById(R.id.layout_options_start_game_btn_options));
        assertEquals("lexica.intent.action.SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        AppDriver.tap(activity.findViewById(R.id.layout_options_start_game_btn_instructions));
        assertEquals("lexica.intent.action.INSTRUCTIONS", shadowOf(activity).getNextStartedActivity().getAction());
        AppDriver.tap(activity.findViewById(R.id.layout_options_start_game_btn_about));
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        // The about intent carries a fixed address, compared in full.
        assertEquals("https://github.com/lexica/lexica", about.getDataString());
    }
}
