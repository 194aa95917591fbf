package com.github.mikephil.charting.formatter;

/**
 * Stand-in for the MPAndroidChart library, which no registry here serves: turns a value into the
 * text drawn for it.
 */
public interface ValueFormatter {
    String getFormattedValue(float value);
}
