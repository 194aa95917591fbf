/*
 * Preference screen for the tick tack toe game; its entries come from the preferences resource
 * loaded after the base setup.
 */
package com.dorravex.amblyovision.fragments.fragment_tick_tack_toe;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.dorravex.amblyovision.R;

public class TickTackToeConfig extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.layout_tick_tack_toe_preferences);
	}
}
