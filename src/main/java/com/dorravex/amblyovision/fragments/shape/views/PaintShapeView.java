/*
 * Holds the Paint and the size that the shape subclasses draw with in their onDraw. zoomIn and
 * zoomOut change size by zoomStep and call invalidate, so the shape redraws at its new size.
 */
package com.dorravex.amblyovision.fragments.shape.views;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/**
 * View that draws one shape with its own Paint, centred in the view. size is the shape's size in
 * px, from the smaller of the given height and width; subclasses draw with paint and size.
 */
public class PaintShapeView extends View {

    public Paint paint = new Paint();
    public int size;
    private int zoomStep = 10;

    public PaintShapeView(Context context, int strokeWidth, int color, Paint.Style style, int height, int width) {
        super(context);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setStyle(style);
        // Half the smaller side: height 800 and width 600 give size 300.
        size = Math.min(height, width) / 2;
    }

    public void zoomIn() {
        size += zoomStep;
        invalidate();
    }

    /**
     * Stops one step above zero, so the shape never vanishes or turns inside out.
     */
    public void zoomOut() {
        if (size > zoomStep) size -= zoomStep;
        invalidate();
    }

    /**
     * The parent must be a ViewGroup for the cast; the view is then detached from it.
     */
    public void remove() {
        ((ViewGroup) getParent()).removeView(this);
    }

    public int get_size_shape() {
        return size;
    }
}
