package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * Stand-in for the MPAndroidChart library, which no registry here serves: a data set, its entries
 * with their label, colour and value formatter. q() is a look setting the plain drawing has no
 * use for, so it is only recorded.
 */
public final class BarDataSet {
    public final List<BarEntry> entries;
    public final String label;
    /**
     * Grey here; the library's default data set colour is a light blue.
     */
    public int color = 0xFF888888;
    public ValueFormatter formatter;
    public boolean calledQ;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
    }

    public void q() {
        calledQ = true;
    }
}
