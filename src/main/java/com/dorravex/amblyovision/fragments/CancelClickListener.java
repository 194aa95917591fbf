/*
 * Negative button of the buy-glasses dialog; its click does nothing, so the dialog simply closes.
 */
package com.dorravex.amblyovision.fragments;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final MainMenuFragment fragment;

    CancelClickListener(MainMenuFragment mainMenuFragment) {
        fragment = mainMenuFragment;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
