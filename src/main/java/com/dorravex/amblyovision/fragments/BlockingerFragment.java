/*
 * Shows the Blockinger menu and starts a game from it. onCreateView runs setup with the layout,
 * finds the menu buttons and wires play, options and instructions, while resume is hidden. Play
 * stores the chosen difficulty, the premium flag and the board size as settings before the game is
 * built.
 */
package com.dorravex.amblyovision.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.fragments.fragment_blockinger.BlockingerGame;
import com.dorravex.amblyovision.fragments.fragment_blockinger.activities.HelpActivity;
import com.dorravex.amblyovision.fragments.fragment_blockinger.activities.SettingsActivity;
import com.dorravex.amblyovision.logic.GameConstants;

import java.util.HashMap;

public final class BlockingerFragment extends BaseFragment {
    BlockingerGame game;

    // Builds the game menu view and wires its buttons.
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setup(inflater, container, savedInstanceState, R.layout.fragment_blockinger, 1);
        // The button fields are used right after this call, so it must come before the listeners
        // are set.
        findButtons();
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The map is filled by double-brace initialisation, an anonymous HashMap subclass
                // whose initializer adds the four entries.
                saveSettings(new HashMap<String,String>(){{
                    put(getString(R.string.game_dificult_blocking), Integer.toString(difficulty));
                    put(getString(R.string.game_premium), Boolean.toString(checkPremium()));
                    // Board size grows with difficulty, so difficulty 2 adds two columns here and
                    // two rows below.
                    put(GameConstants.blockingWidthKey, Integer.toString(GameConstants.defaultColumns + difficulty));
                    put(GameConstants.blockingHeightKey, Integer.toString(GameConstants.defaultRows + difficulty));
				}});
                // The settings above are saved before BlockingerGame is constructed.
                game = new BlockingerGame(owner);
                tracker.start();
            }
        });
        optionsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
            }
        });
        // This menu has no resume action, so its button is hidden.
        resumeButton.setVisibility(View.GONE);
        instructionsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HelpActivity.class));
            }
        });
        setTitle("Blockinger");
        // Difficulty is loaded under the same string key that the play button saves it with.
        loadDifficulty(getString(R.string.game_dificult_blocking));
        setLinkAction("https://github.com/vocollapse/Blockinger");
        return rootView;
    }

    @Override
    public String getTitle(){
        return activity.getString(R.string.f_blockinger);
    }
}
