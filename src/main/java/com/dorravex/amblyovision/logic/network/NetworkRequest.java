/*
 * Joins the address and query, opens an HttpURLConnection, and reads the body as UTF-8 text. Any
 * IOException gives an empty string, including the one getInputStream throws for an error status.
 */
package com.dorravex.amblyovision.logic.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks a web address with a query and returns the answer's text.
 */
public final class NetworkRequest {

    /**
     * Sends a GET to address + "?" + query. Returns the text of the answer, or "" when it cannot
     * be had.
     */
    public static String send(String address, String query) {
        try {
            // The query is appended as given, so it must already be URL-encoded.
            HttpURLConnection connection = (HttpURLConnection) new URL(address + "?" + query).openConnection();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                StringBuilder text = new StringBuilder();
                String line;
                while ((line = in.readLine()) != null) {
                    // readLine strips line endings; appending '\n' after each line means a
                    // non-empty result always ends with a newline.
                    text.append(line).append('\n');
                }
                return text.toString();
            } finally {
                // Runs after try-with-resources has closed the reader, whether reading succeeded
                // or threw.
                connection.disconnect();
            }
        } catch (IOException e) {
            return "";
        }
    }
}
