package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the MPAndroidChart library, which no registry here serves: the bar data, its data
 * sets drawn side by side at each x, and the bar width as a share of one x slot.
 */
public final class BarData {
    public float barWidth = 0.85f;
    public final List<BarDataSet> sets;
    public float groupFrom;

    public BarData(BarDataSet... sets) {
        this.sets = Arrays.asList(sets);
    }

    /** Groups the sets' bars side by side from the given x (the drawing always groups them). */
    public void groupBars(float fromX) {
        groupFrom = fromX;
    }
}
