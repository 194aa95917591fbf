/*
 * Shows the game's instructions by rendering the HTML markup of a string resource as styled text
 * in the standard instructions layout.
 */
package com.dorravex.amblyovision.fragments.fragment_jumpy_bird;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.dorravex.amblyovision.R;

public class Instructions extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_standard_instructions);

        TextView instruction_msg = findViewById(R.id.layout_standar_instructioins_txt);
        instruction_msg.setText(Html.fromHtml(getResources().getString(R.string.jumpy_bird_instructions)));
    }
}
