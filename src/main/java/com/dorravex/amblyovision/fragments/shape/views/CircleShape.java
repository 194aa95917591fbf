/*
 * Draws a circle at the view's centre with radius size / 2 in the shared paint; zoomIn and zoomOut
 * change size and trigger a redraw.
 */
package com.dorravex.amblyovision.fragments.shape.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Circle of diameter size, centred in the view.
 */
public final class CircleShape extends PaintShapeView {

    public CircleShape(Context context, int strokeWidth, int color, Paint.Style style, int height, int width) {
        super(context, strokeWidth, color, style, height, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, paint);
    }
}
