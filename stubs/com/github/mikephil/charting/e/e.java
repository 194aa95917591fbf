package com.github.mikephil.charting.e;

import java.util.List;

/**
 * Stand-in for the MPAndroidChart library, which no registry here serves: the x axis labels, the
 * label at each x position.
 */
public final class e implements d {
    private final List<String> labels;

    public e(List<String> labels) {
        this.labels = labels;
    }

    @Override
    public String a(float value) {
        int index = (int) value;
        return index >= 0 && index < labels.size() ? labels.get(index) : "";
    }
}
