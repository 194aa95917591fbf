/*
 * Translates English text into a given target language with one HTTP GET on a background thread,
 * showing a blocking progress dialog meanwhile. The constructor stores and prepares the text,
 * translate() builds the URL, reads the first response line and pulls out the translated pieces,
 * and onPostExecute closes the dialog and passes the string to the TextCallback. On a malformed
 * URL, an encoding failure or an I/O error the callback gets an empty string.
 */
package com.dorravex.amblyovision.logic.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.logic.GameConstants;
import com.dorravex.amblyovision.logic.billing.TextCallback;
import com.dorravex.amblyovision.logic.logging.AppLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public final class TranslateTask extends AsyncTask {

    private ProgressDialog dialog;
    private Context context;
    private String text;
    private String sourceLang;
    private String targetLang;
    private TextCallback listener;
    private String logTag = "t_l";

    //Constructor
    public TranslateTask(TextCallback listener, Context context, String text, String targetLang) {
        this.listener = listener;
        this.context = context;

        this.text = text;
        // Semicolons and periods become commas before sending, so "Hi. Bye;" is sent as "Hi,
        // Bye,".
        this.text = this.text.replace(";",",").replace(".",",");

        // The source language is always English; only the target language comes from the caller.
        this.sourceLang = "en";
        this.targetLang = targetLang;
    }

    //Translate
    private String translate() {
        try {
            // The base URL comes from the system property amblyovision.translate_url, falling back
            // to the built-in default. The text is URL-encoded as UTF-8, so "a b" is sent as
            // "a+b".
            String urlStr = System.getProperty("amblyovision.translate_url", "https://translate.googleapis.com/translate_a/single?client=gtx&")
                    +"sl=" + sourceLang
                    +"&tl=" + targetLang
                    +"&dt=t&q=" + URLEncoder.encode(this.text, "UTF-8");
            
            URLConnection con = new URL(urlStr).openConnection();
            con.setRequestProperty("User-Agent", "Something Else");

            // No charset is given, so the reader decodes the response with the platform default
            // charset.
            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));

            String response;
            // Only the first line of the response is read, and the reader is closed in finally
            // even if readLine throws.
            try {
                response = in.readLine();
            } finally {
                in.close();
            }

            AppLogger.logDebug(this.logTag, "translate: " + response, GameConstants.Difficulty.INSANE);

            //Strip brackets and join every eighth quoted segment
            response = response.replace("[", "").replace("]", "");

            String res = "";
            int i = 1;
            // Splits on double quotes that have no backslash before them, so an escaped quote
            // stays inside its segment. Segments 1, 9, 17 and so on are joined. For example, 20
            // segments give segments[1] + segments[9] + segments[17].
            String[] segments = response.split("(?<!\\\\)\\\"");
            while (i < segments.length) {
                res += segments[i];
                i += 8;
            }

            // Literal backslash-n pairs become real newlines first, because the next step would
            // otherwise turn them into a plain letter n.
            res = res.replace("\\n", "\n");
            // Every other backslash escape keeps only the escaped character, so \" becomes " and
            // \\ becomes \.
            res = res.replaceAll("\\\\(.)", "$1");

            return res;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after a caught exception, so the listener receives an empty string rather
        // than null.
        return "";
    }

    //During
    @Override
    protected final Object doInBackground(Object[] objects) {
        return translate();
    }

    //Result
    @Override
    protected final void onPostExecute(Object result) {
        String translated = (String) result;

        // The isShowing check avoids dismissing a dialog that is no longer on screen.
        if (dialog.isShowing())
            dialog.dismiss();

        listener.onText(translated);
    }

    //Start
    @Override
    protected final void onPreExecute() {
        dialog = new ProgressDialog(context, R.style.Custom_alert_dialog_style);
        dialog.setCancelable(false);
        dialog.show();
    }

}
