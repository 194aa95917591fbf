/*
 * Builds a full-screen popup with an HTML-formatted message, a checkbox and a continue button.
 * Pressing continue closes the popup only when the checkbox is ticked; otherwise a long toast asks
 * the user to accept and the popup stays open. The class has no show method: callers display it
 * through the public popup field.
 */
package com.dorravex.amblyovision.logic.popup;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravex.amblyovision.MainActivity;
import com.dorravex.amblyovision.R;

public final class FirstTimePopup {

    /**
     * Both fields are public, so callers reach the PopupWindow directly to show it.
     */
    public MainActivity activity;
    public PopupWindow popup;

    private View view;
    private TextView text;
    CheckBox checkBox;
    private Button continueButton;

    public FirstTimePopup(MainActivity activity) {
        this.activity = activity;

        view = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_first_time_pop_up, null);
        text = (TextView) view.findViewById(R.id.layout_first_time_pop_up_text);
        continueButton = (Button) view.findViewById(R.id.layout_first_time_pop_up_btn_continue);
        checkBox = (CheckBox) view.findViewById(R.id.layout_first_time_pop_up_checkbox);

        // MATCH_PARENT in both directions makes the popup cover its whole parent, which keeps the
        // rest of the screen out of reach until it is closed.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //Set texts
        text.setText(Html.fromHtml(this.activity.getResources().getString(R.string.popup_first_time_app)));

        //Shadow
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            popup.setElevation(5.0f);

        //Listeners
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The checkbox state is read at each click, so ticking and unticking before
                // pressing continue has no lasting effect.
                if (checkBox.isChecked())
                    popup.dismiss();
                else
                    Toast.makeText(activity, activity.getString(R.string.popup_first_time_accept_mandataory),
                            Toast.LENGTH_LONG).show();
            }
        });
    }

}
