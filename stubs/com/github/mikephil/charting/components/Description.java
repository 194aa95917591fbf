package com.github.mikephil.charting.components;

/**
 * Stand-in for the MPAndroidChart library, which no registry here serves: the chart's description
 * text. The plain drawing shows none; z() records that it is turned off.
 */
public final class Description {
    public boolean enabled = true;

    public void z() {
        enabled = false;
    }
}
