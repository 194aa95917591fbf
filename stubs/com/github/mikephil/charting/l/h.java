package com.github.mikephil.charting.l;

import android.content.res.Resources;

/**
 * Stand-in for the MPAndroidChart library, which no registry here serves: turns dp into pixels.
 */
public final class h {
    public static float a(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
