package com.github.mikephil.charting.d;

import com.github.mikephil.charting.e.d;

import java.util.List;

/**
 * Stand-in for the MPAndroidChart library, which no registry here serves: a data set, its entries
 * with their label, colour and value formatter. q() is a look setting the plain drawing has no
 * use for, so it is only recorded.
 */
public final class b {
    public final List<c> entries;
    public final String label;
    public int color = 0xFF888888;
    public d formatter;
    public boolean calledQ;

    public b(List<c> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void c(int color) {
        this.color = color;
    }

    public void a(d formatter) {
        this.formatter = formatter;
    }

    public void q() {
        calledQ = true;
    }
}
