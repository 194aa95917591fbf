package com.github.mikephil.charting.components;

/**
 * Stand-in for the MPAndroidChart library, which no registry here serves: a y axis. The plain
 * drawing draws no y axis and scales the bars to the largest value, so a(), f(), l() and r() are
 * only recorded.
 */
public final class YAxis {
    public boolean calledA, calledF, calledL, calledR;

    public void a() {
        calledA = true;
    }

    public void f() {
        calledF = true;
    }

    public void l() {
        calledL = true;
    }

    public void r() {
        calledR = true;
    }
}
