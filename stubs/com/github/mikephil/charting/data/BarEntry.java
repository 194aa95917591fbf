package com.github.mikephil.charting.data;

/**
 * Stand-in for the MPAndroidChart library, which no registry here serves: one bar's entry, its x
 * position and y value.
 */
public final class BarEntry {
    public final float x;
    public final float y;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
