/*
 * Builds a popup from a layout resource that shows an HTML-formatted message and two buttons.
 * Continue just closes the popup; the view button opens a URL taken from string resources with an
 * ACTION_VIEW intent and then closes it. The constructor inflates the layout and wires the
 * listeners, while show() only places the popup centered over the activity's drawerLayout. If
 * showing fails, the exception is logged instead of thrown.
 */
package com.dorravex.amblyovision.logic.popup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorravex.amblyovision.MainActivity;
import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.logic.logging.AppLogger;

public final class AdvertisementPopup {

    MainActivity activity;
    PopupWindow popup;
    private View view;
    private TextView text;
    private Button viewButton;
    private Button continueButton;

    public AdvertisementPopup(MainActivity activity) {
        this.activity = activity;

        // The layout is inflated with no parent, so the popup's size is set only by the
        // PopupWindow constructor below.
        view = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_advertisement_amblyovisionii, null);
        text = (TextView) view.findViewById(R.id.layout_advertisement_amblyovisionii_text);
        continueButton = (Button) view.findViewById(R.id.layout_advertisement_amblyovisionii_continue);
        viewButton = (Button) view.findViewById(R.id.layout_advertisement_amblyovisionii_view);

        // Wrap-content sizing makes the popup only as large as its content.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //Set texts
        text.setText(Html.fromHtml(this.activity.getResources().getString(R.string.popup_advertisement_amblyovisionii_text)));

        //Shadow
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            popup.setElevation(5.0f);

        //Listeners
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                popup.dismiss();
            }
        });
        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The URL is read from resources at click time, not stored when the popup is
                // built.
                String url = activity.getResources().getString(R.string.popup_advertisement_amblyovisionii_url);
                // ACTION_VIEW lets the system pick an app that can open the parsed URI.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(i);
                // The popup closes after the viewer is started, so it is gone when the user
                // returns.
                popup.dismiss();
            }
        });

    }

    //SHOW Popup
    public final void show() {
        try {
            // Gravity.CENTER with zero offsets centres the popup in the window that holds
            // drawerLayout; any exception is caught and logged, so a failed show leaves the app
            // running without the popup.
            popup.showAtLocation(activity.drawerLayout, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

}
