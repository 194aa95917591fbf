package com.github.mikephil.charting.utils;

import android.content.res.Resources;

/**
 * Stand-in for the MPAndroidChart library, which no registry here serves: turns dp into pixels.
 */
public final class Utils {
    public static float convertDpToPixel(float dp) {
        // No init needed, unlike the library.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
