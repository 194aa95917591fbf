/*
 * Sets the standard instructions layout and fills its text view with the instructions string
 * resource, which Html.fromHtml converts from HTML markup to styled text.
 */
package com.dorravex.amblyovision.fragments.fragment_blockinger.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.dorravex.amblyovision.R;

/**
 * Shows the Blockinger rules, rendered from an HTML string resource.
 */
public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_standard_instructions);
        TextView txt = (TextView) findViewById(R.id.layout_standar_instructioins_txt);
        txt.setText(Html.fromHtml(getResources().getString(R.string.blockinger_instructions)));
    }
}
