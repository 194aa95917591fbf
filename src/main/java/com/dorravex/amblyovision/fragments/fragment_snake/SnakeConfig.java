package com.dorravex.amblyovision.fragments.fragment_snake;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.dorravex.amblyovision.R;

/**
 * SnakeConfig
 * =================================
 * This preference class allows users to adjust settings specific to the Snake game. It displays
 * a set of preferences defined in an XML resource file.
 */
public class SnakeConfig extends PreferenceActivity {

    /**
     * Values edited here are stored in the default shared preferences. SnakeView reads them only
     * when it is constructed, so changes apply to the next game.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Add preferences defined in the XML file to be displayed in this activity.
        addPreferencesFromResource(R.layout.layout_snake_preferences);
    }
}
