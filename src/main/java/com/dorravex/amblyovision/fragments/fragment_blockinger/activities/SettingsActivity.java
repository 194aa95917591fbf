/*
 * Inflates the preference screen from R.xml.blockinger_preferences; PreferenceActivity saves each
 * changed value itself.
 */
package com.dorravex.amblyovision.fragments.fragment_blockinger.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.dorravex.amblyovision.R;

/**
 * Blockinger settings, stored in the default shared preferences; BlockingerGame reads them when
 * play builds a new game.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.blockinger_preferences);
    }
}
