/*
 * Menu screen for Lexica, built like the other game menus: setup and findButtons, a title, the
 * stored difficulty and a link action, then play, options and instructions buttons that each
 * launch an intent whose action is a string resource. Play saves the difficulty and premium flag
 * before launching, and the resume button is hidden.
 */
package com.dorravex.amblyovision.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorravex.amblyovision.R;

import java.util.HashMap;

public final class LexicaFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setup(inflater, container, savedInstanceState, R.layout.fragment_lexica, 1);

        findButtons();
        setTitle("Lexica");
        loadDifficulty(getString(R.string.game_dificult_lexica));
        setLinkAction("https://github.com/lexica/lexica");
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Saved under the same key loadDifficulty read above, so the value loaded here is
                // the one saved by the last play press.
                saveSettings((new HashMap<String, String>() {{
                    put(getString(R.string.game_dificult_lexica), Integer.toString(difficulty));
                    put(getString(R.string.game_premium), Boolean.toString(checkPremium()));
                }}));
                launchIntent(new Intent(getResources().getString(R.string.lexica_action_new_game)));
            }
        });

        optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchIntent(new Intent(getResources().getString(R.string.lexica_action_confiure)));
            }
        });

        instructionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchIntent(new Intent(getResources().getString(R.string.lexica_action_instructions)));
            }
        });

        // No resume option is offered, so its button is hidden.
        rootView.findViewById(R.id.layout_options_start_game_btn_resume).setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.f_lexica);
    }

    /**
     * onStart and onStop only call the base class and add no behaviour of their own.
     */
    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }
}
