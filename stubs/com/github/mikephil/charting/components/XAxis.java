package com.github.mikephil.charting.components;

/**
 * Stand-in for the MPAndroidChart library, which no registry here serves: the x axis. The drawing
 * uses its position (labels over or under the bars), its y offset (pixels between bars and
 * labels) and its label formatter; the label count, a(), l(), j() and d() are look settings the
 * plain drawing has no use for, so each is only recorded.
 */
public final class XAxis {
    public enum XAxisPosition { TOP, BOTTOM }

    /**
     * Starts at BOTTOM, unlike the library's default of TOP.
     */
    public XAxisPosition position = XAxisPosition.BOTTOM;
    public float yOffset;
    public com.github.mikephil.charting.formatter.IndexAxisValueFormatter formatter;
    public int labelCount;
    public boolean calledA, calledL, calledJ, calledD;

    public void a() {
        calledA = true;
    }

    /**
     * Not clamped to 2..25 as in the library.
     */
    public void setLabelCount(int count) {
        labelCount = count;
    }

    public void setValueFormatter(com.github.mikephil.charting.formatter.IndexAxisValueFormatter formatter) {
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
