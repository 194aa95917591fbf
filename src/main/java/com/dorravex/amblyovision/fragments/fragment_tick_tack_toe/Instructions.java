/*
 * Shows the tick tack toe instructions by inflating the shared instructions layout and filling its
 * text view with the instruction string, rendered from HTML markup by Html.fromHtml.
 */
package com.dorravex.amblyovision.fragments.fragment_tick_tack_toe;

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

        txt.setText(Html.fromHtml(getResources().getString(R.string.tick_tack_toe_instructions)));


    }

}
