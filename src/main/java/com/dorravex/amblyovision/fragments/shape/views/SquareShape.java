/*
 * Draws a square reaching size / 2 from the view's centre in each direction, filled or outlined by
 * paint's style; size 100 around centre (200, 200) gives corners at 150 and 250.
 */
package com.dorravex.amblyovision.fragments.shape.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Square of side size, centred in the view.
 */
public final class SquareShape extends PaintShapeView {

    public SquareShape(Context context, int strokeWidth, int color, Paint.Style style, int height, int width) {
        super(context, strokeWidth, color, style, height, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, half = size / 2f;
        canvas.drawRect(cx - half, cy - half, cx + half, cy + half, paint);
    }
}
