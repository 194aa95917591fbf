package com.github.mikephil.charting.formatter;

import java.util.List;

/**
 * Stand-in for the MPAndroidChart library, which no registry here serves: the x axis labels, the
 * label at each x position.
 */
public final class IndexAxisValueFormatter implements ValueFormatter {
    private final List<String> labels;

    public IndexAxisValueFormatter(List<String> labels) {
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value) {
        // The library returns empty text for fractions; this truncates.
        int index = (int) value;
        return index >= 0 && index < labels.size() ? labels.get(index) : "";
    }
}
