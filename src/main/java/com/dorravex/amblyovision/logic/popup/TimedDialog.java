/*
 * Shows a progress dialog at once and closes it from a new thread after the given number of
 * milliseconds.
 */
package com.dorravex.amblyovision.logic.popup;

import android.app.ProgressDialog;
import android.content.Context;

import com.dorravex.amblyovision.R;

public final class TimedDialog {

    //SHOW timed dialog
    public static void showTimed(Context context, final int millisActive) {
        // The dialog is shown immediately on the calling thread, and showTimed returns without
        // waiting.
        final ProgressDialog progressDialog = new ProgressDialog(context, R.style.Custom_alert_dialog_style);
        progressDialog.show();

        new Thread() {
            @Override
            public void run() {
                // If the thread is interrupted, the stack trace is printed and the dialog is
                // dismissed early.
                try { sleep(millisActive); }
                catch (InterruptedException e) { e.printStackTrace(); }
                progressDialog.dismiss();
            }
        }.start();
    }

}
