/*
 * Draws a vertical line through the view's centre, size / 2 above and below it, as thick as
 * paint's stroke width; size 200 in a 400 px tall view runs from y 100 to 300.
 */
package com.dorravex.amblyovision.fragments.shape.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Vertical line of length size, centred in the view.
 */
public final class LineShape extends PaintShapeView {

    public LineShape(Context context, int strokeWidth, int color, Paint.Style style, int height, int width) {
        super(context, strokeWidth, color, style, height, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawLine(cx, cy - size / 2f, cx, cy + size / 2f, paint);
    }
}
