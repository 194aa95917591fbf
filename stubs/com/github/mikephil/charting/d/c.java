package com.github.mikephil.charting.d;

/**
 * Stand-in for the MPAndroidChart library, which no registry here serves: one bar's entry, its x
 * position and y value.
 */
public final class c {
    public final float x;
    public final float y;

    public c(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
