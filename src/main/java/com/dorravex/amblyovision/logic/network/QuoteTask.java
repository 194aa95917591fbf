/*
 * Fetches a quote from a web service on a background thread while a progress dialog blocks the
 * screen, then hands the response text to a TextCallback. onPreExecute creates and shows the
 * dialog on the UI thread, doInBackground builds the query and sends it through
 * NetworkRequest.send, and onPostExecute dismisses the dialog and delivers the result. The dialog
 * field is set only in onPreExecute and read in onPostExecute, so the task must be started with
 * execute for that order to hold.
 */
package com.dorravex.amblyovision.logic.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.logic.GameConstants;
import com.dorravex.amblyovision.logic.billing.TextCallback;
import com.dorravex.amblyovision.logic.logging.AppLogger;
import com.dorravex.amblyovision.logic.scores.BitmapUtils;

public final class QuoteTask extends AsyncTask {

    private ProgressDialog dialog;
    private Context context;
    private TextCallback listener;
    private String logTag = "p_s";

    //Constructor
    public QuoteTask(TextCallback listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    //During
    @Override
    protected final Object doInBackground(Object[] objects) {
        // A new key value is drawn from BitmapUtils.randomInt on each run; the other three
        // parameters are fixed.
        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("method", "getQuote")
                .appendQueryParameter("format", "json")
                .appendQueryParameter("key", Integer.toString(BitmapUtils.randomInt(1.0, 99999.0)))
                .appendQueryParameter("lang", "en");
        // The builder has no scheme or host, so only the encoded query part comes out, for example
        // "method=getQuote&format=json&key=4217&lang=en".
        String query = builder.build().getEncodedQuery();

        AppLogger.logDebug(this.logTag, query, GameConstants.Difficulty.INSANE);

        // The base URL comes from the system property amblyovision.quote_url, or from the built-in
        // default when that property is unset.
        return NetworkRequest.send(System.getProperty("amblyovision.quote_url", "https://api.forismatic.com/api/1.0/"), query);
    }

    //Result
    @Override
    protected final void onPostExecute(Object result) {
        // The cast relies on NetworkRequest.send having returned a String or null.
        String text = (String) result;

        if (dialog.isShowing())
            dialog.dismiss();

        listener.onText(text);
    }

    //Start
    @Override
    protected final void onPreExecute() {
        dialog = new ProgressDialog(context, R.style.Custom_alert_dialog_style);
        // Because the dialog cannot be cancelled, only onPostExecute can close it.
        dialog.setCancelable(false);
        dialog.show();
    }

}
