package com.dorravex.amblyovision.fragments.fragment_jumpy_bird;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.dorravex.amblyovision.R;

/**
 * The preferences loaded here are written to the default SharedPreferences, where GameView reads
 * them back by the same keys.
 */
public class JumpyBirdConfig extends PreferenceActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* Load the prefs i made in xml into the view */
        addPreferencesFromResource(R.layout.layout_jumpy_bird_preferences);
    }
}
