package com.github.mikephil.charting.c;

/**
 * Stand-in for the MPAndroidChart library, which no registry here serves: the x axis. The drawing
 * uses its position P (labels over or under the bars), its offset e (pixels between bars and
 * labels) and its label formatter; a(), a(int), l(), j() and d() are look settings the plain
 * drawing has no use for, so each is only recorded.
 */
public final class h {
    public enum a { a, b }

    public a P = a.b;
    public float e;
    public com.github.mikephil.charting.e.e formatter;
    public int labelCount;
    public boolean calledA, calledL, calledJ, calledD;

    public void a() {
        calledA = true;
    }

    public void a(int count) {
        labelCount = count;
    }

    public void a(com.github.mikephil.charting.e.e formatter) {
        this.formatter = formatter;
    }

    public void l() {
        calledL = true;
    }

    public void j() {
        calledJ = true;
    }

    public void d() {
        calledD = true;
    }
}
