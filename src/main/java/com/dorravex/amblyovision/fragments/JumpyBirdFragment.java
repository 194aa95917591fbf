/*
 * Menu screen for Jumpy Bird: after setup and findButtons it wires play, options and instructions
 * buttons, each launching an intent whose action is a string resource, and hides resume and about.
 * Play first saves the difficulty and premium flag, then shows a timed dialog before launching.
 */
package com.dorravex.amblyovision.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.logic.popup.TimedDialog;

import java.util.HashMap;

public final class JumpyBirdFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setup(inflater, container, savedInstanceState, R.layout.fragment_jumpt_bird, 1);

        findButtons();

        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The difficulty key is the same resource string that loadDifficulty reads at the
                // end of onCreateView, so a saved choice is loaded back next time.
                saveSettings((new HashMap<String, String>() {{
                    put(getString(R.string.game_dificult_jumpy_bird), Integer.toString(difficulty));
                    put(getString(R.string.game_premium), Boolean.toString(checkPremium()));
                }}));
                // The dialog is shown and the launch follows at once in the same click.
                TimedDialog.showTimed(getContext(), 5000);
                launchIntent(new Intent(getResources().getString(R.string.jumpy_bird_action_start)));
            }
        });

        resumeButton.setVisibility(View.GONE);
        aboutButton.setVisibility(View.GONE);

        optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchIntent(new Intent(getResources().getString(R.string.jumpy_bird_action_settings)));
            }
        });

        instructionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchIntent(new Intent(getResources().getString(R.string.jumpy_bird_action_instructions)));
            }
        });

        // Runs after the listeners are set, which is fine because the play listener reads
        // difficulty only when clicked.
        loadDifficulty(getString(R.string.game_dificult_jumpy_bird));
        setTitle("Jumpy Bird");
        resumeButton.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.f_jumpy_bird);
    }

    /**
     * Only forwards to the base class; nothing on this screen is repainted.
     */
    public void setColorFromResult(int requestCode, final String color) {
        super.setColorFromResult(requestCode, color);
    }
}
