/*
 * Sets the text size on every draw so that zoom changes take effect. CENTER alignment centres the
 * text horizontally, and its baseline sits on the vertical centre, so the glyphs appear above that
 * line.
 */
package com.dorravex.amblyovision.fragments.shape.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The given text, centred in the view, with a text size of a third of size.
 */
public final class TextShape extends PaintShapeView {

    private String text;

    public TextShape(Context context, int strokeWidth, int color, Paint.Style style, int height, int width, String text) {
        super(context, strokeWidth, color, style, height, width);
        this.text = text;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setTextSize(size / 3f);
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f, paint);
    }
}
