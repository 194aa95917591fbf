/*
 * Shows the Snake game's instructions by loading the standard instructions layout and filling its
 * text view with the snake_instructions string resource parsed as HTML, so tags in the string
 * render as formatting.
 */
package com.dorravex.amblyovision.fragments.fragment_snake;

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

        TextView txt = (TextView) findViewById(R.id.layout_standar_instructioins_txt);
        txt.setText(Html.fromHtml(getResources().getString(R.string.snake_instructions)));
    }
}
