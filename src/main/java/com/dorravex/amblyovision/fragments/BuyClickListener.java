/*
 * Handles the positive button of the buy-glasses dialog. It joins a base URL string resource with
 * the URL-encoded query resource and opens the result with a view intent started from the menu
 * fragment.
 */
package com.dorravex.amblyovision.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dorravex.amblyovision.R;

final class BuyClickListener implements DialogInterface.OnClickListener {
    final MainMenuFragment fragment;

    BuyClickListener(MainMenuFragment mainMenuFragment) {
        fragment = mainMenuFragment;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        String url = fragment.getResources().getString(R.string.buy_glases_amazon_url_base) +
                MainMenuFragment.urlEncode(fragment.getResources().getString(R.string.buy_glases_amazon_url_query));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        fragment.startActivity(intent);
    }
}
