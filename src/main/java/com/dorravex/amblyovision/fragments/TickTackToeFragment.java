/*
 * Hosts a tic-tac-toe game behind an options panel with play, options and instructions buttons.
 * Play hides the panel, stores a settings map built from saved preferences, the premium check and
 * the loaded difficulty, then creates the game screen in the game field and starts the tracker.
 * Back while the game layout is showing swaps back to the options panel, clears the board and
 * drops the game; otherwise the base class handles back. Options and instructions launch intents
 * whose actions are read from string resources.
 */
package com.dorravex.amblyovision.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.fragments.fragment_tick_tack_toe.TickTackToeScreen;

import java.util.HashMap;

public final class TickTackToeFragment extends BaseFragment {

    TickTackToeScreen game;

    @Override
    protected void goBack() {
        // The visibility of the game layout, not the game field, decides whether back closes the
        // game or goes to the base class.
        if(((RelativeLayout)getRootView().findViewById(R.id.layout_tick_tack_toe_main_include)).getVisibility() == View.VISIBLE) {
            rootView.findViewById(R.id.layout_options_start_game_include).setVisibility(View.VISIBLE);
            ((RelativeLayout)getRootView().findViewById(R.id.layout_tick_tack_toe_main_include)).setVisibility(View.GONE);
            // The cells are cleared before the reference is dropped, so the next play builds a new
            // screen.
            game.clearCells();
            game = null;
        } else {
            super.goBack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setup(inflater, container, savedInstanceState, R.layout.fragment_tick_tack_toe, 1);
        findButtons();
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.findViewById(R.id.layout_options_start_game_include).setVisibility(View.GONE);
                    // Double-brace initialisation: an anonymous HashMap subclass fills itself in
                    // its own initialiser. Size defaults to "100" and players to "1" when the
                    // preferences hold no value.
                    saveSettings(new HashMap<String, String>() {{
                        String tick_tack_toe_pref_size = owner.getMainActivity().prefs.getString(getString(R.string.tick_tack_toe_pref_size), "100");
                        String tick_tack_toe_pref_players = owner.getMainActivity().prefs.getString(getString(R.string.tick_tack_toe_pref_players), "1");
                        put(getString(R.string.game_premium), Boolean.toString(checkPremium()));
                        put(getString(R.string.game_dificult_tick_tack_toe), Integer.toString(difficulty));
                        put(getString(R.string.tick_tack_toe_pref_players), tick_tack_toe_pref_players);
                        put(getString(R.string.tick_tack_toe_pref_size), tick_tack_toe_pref_size);
                    }});
                // The settings are saved before the screen is constructed; the screen itself
                // receives only the owner.
                game = new TickTackToeScreen(owner);
                tracker.start();
            }
        });
        optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchIntent(new Intent(getResources().getString(R.string.tick_tack_toe_action_confiure)));
            }
        });
        instructionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchIntent(new Intent(getResources().getString(R.string.tick_tack_toe_action_instructions)));
                resumeButton.setVisibility(View.GONE);
            }
        });
        aboutButton.setVisibility(View.GONE);
        resumeButton.setVisibility(View.GONE);
        // Difficulty is loaded under the same key that the play button later saves it with.
        loadDifficulty(getString(R.string.game_dificult_tick_tack_toe));
        setTitle("Tick Tack Toe");
        return rootView;
    }

    @Override
    public void setColorFromResult(int colorType, String color) {
        super.setColorFromResult(colorType, color);
    }

    @Override
    public String getTitle() { return activity.getString(R.string.f_tick_tack_toe); }
}
