package com.github.mikephil.charting.d;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the MPAndroidChart library, which no registry here serves: the bar data, its data
 * sets drawn side by side at each x, and the bar width a as a share of one x slot.
 */
public final class a {
    public float a = 0.85f;
    public final List<b> sets;
    public float groupFrom;

    public a(b... sets) {
        this.sets = Arrays.asList(sets);
    }

    /** Groups the sets' bars side by side from the given x (the drawing always groups them). */
    public void a(float fromX) {
        groupFrom = fromX;
    }
}
