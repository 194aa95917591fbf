package com.github.mikephil.charting.e;

/**
 * Stand-in for the MPAndroidChart library, which no registry here serves: turns a value into the
 * text drawn for it.
 */
public interface d {
    String a(float value);
}
