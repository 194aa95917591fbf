/*
 * Writes messages through java.util.logging at WARNING. Debug calls that pass the level threshold
 * go instead to the Android log at info level, with a timestamp and a padded tag.
 */
package com.dorravex.amblyovision.logic.logging;

import android.util.Log;

import com.dorravex.amblyovision.logic.GameConstants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class AppLogger {
	public static void logException(Exception ex) {
		Logger.getAnonymousLogger().log(Level.WARNING, ex.getMessage(), ex);
	}

	public static void logMessage(String pMess) {
		Logger.getAnonymousLogger().log(Level.WARNING, pMess, pMess);
	}

	public static void logDebug(String pTag, Object pMessObject, int pLevel) {
		if (GameConstants.logLevel >= pLevel - 1) {
			DateFormat f = new SimpleDateFormat("dd/MM HH:mm");
			Date d = new Date();

			// Pads the tag to 19 characters when its head fits. For example, "s_v" becomes s_v, 15
			// spaces and a period, while "Game 12" becomes Game, 13 spaces, then 12. A null tag
			// skips the padding and prints as null.
			String tag = pTag;
			if (tag != null) {
				String[] tagParts = pTag.split(" ");
				int distancia = 20;

				if (tagParts.length > 1) {
					distancia -= tagParts[tagParts.length - 1].length();
					tag = tag.substring(0,
							tag.length() - tagParts[tagParts.length - 1].length());
				}
				if (tag.length() > 16) {
					tag = tag.substring(0, 16);
				}
				for (int i = tag.length(); i < distancia; i++) {
					if (distancia - 1 != i) {
						tag += " ";
					}
				}
				if (tagParts.length > 1) {
					tag += tagParts[tagParts.length - 1];
				} else {
					tag = tag.substring(0, tag.length() - 1);
					tag += ".";
				}
			}
			// A null message is logged as the text null instead of failing on toString.
			if (pMessObject == null) {
				pMessObject = "null";
			}

			Log.i(f.format(d) + " A_V " + tag, pMessObject.toString());
		}
	}
}
