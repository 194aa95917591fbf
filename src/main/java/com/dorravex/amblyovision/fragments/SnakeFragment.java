/*
 * Sets up a menu screen whose buttons launch the Snake game's screens through intents. The intent
 * actions come from string resources. Before launching play, the current difficulty and premium
 * flag are saved as settings under string-resource keys, and a timed dialog is shown with 3000.
 * The difficulty is loaded with the same key the play button writes. The resume and about buttons
 * are hidden.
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

/**
 * Class that is going to be used as support for the managing of the Snake fragment.
 */
public final class SnakeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setup(inflater, container, savedInstanceState, R.layout.fragment_snake, 1);

        findButtons();

        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Double-brace initialization makes an anonymous HashMap subclass. The difficulty
                // and premium values are read each time play is pressed, not when the listener is
                // created.
                HashMap<String, String> gameSettings = new HashMap<String, String>() {
                    {
                        put(getStringRes(R.string.game_dificult_snake), Integer.toString(difficulty));
                        put(getStringRes(R.string.game_premium), Boolean.toString(checkPremium()));
                    }
                };
                // The settings are stored, then the timed dialog is shown, then the intent is
                // launched, in that order.
                saveSettings(gameSettings);
                TimedDialog.showTimed(getContext(), 3000);
                Intent intent = new Intent(getResources().getString(R.string.snake_action_start));
                launchIntent(intent);
            }
        });

        optionsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getResources().getString(R.string.snake_action_settings));
                launchIntent(intent);
            }
        });

        instructionsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getResources().getString(R.string.snake_action_instructions));
                launchIntent(intent);
            }
        });

        // Uses the same key as the difficulty entry saved by the play button, so a stored value is
        // shown here.
        loadDifficulty(getStringRes(R.string.game_dificult_snake));
        setTitle("Snake");
        resumeButton.setVisibility(View.GONE);
        aboutButton.setVisibility(View.GONE);
        return rootView;
    }

    /**
     * The body is empty, so color results are ignored and the base class handling is not called.
     */
    @Override
    public void setColorFromResult(int id, String color) {

    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.f_snake);
    }


}
