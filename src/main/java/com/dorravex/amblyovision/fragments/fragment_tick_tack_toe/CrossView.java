/*
 * Draws a cross mark as two diagonal strokes across the view's measured bounds, after the base
 * class draws, using the paint the base constructor sets up.
 */
package com.dorravex.amblyovision.fragments.fragment_tick_tack_toe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.dorravex.amblyovision.fragments.shape.views.PaintShapeView;

public final class CrossView extends PaintShapeView {

	private View anchorView;


	public CrossView(Context context, int stroke_width, int paintColor, Paint.Style style, View anchorView) {
		super(context, stroke_width, paintColor, style, -1, -1);
		this.anchorView = anchorView;

		size = 80;
	}

	@Override
	public final void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		float measuredWidth = this.getMeasuredWidth();
		float measuredHeight = this.getMeasuredHeight();
		float inset = 20;

		// Both diagonals stay 20 units from every edge, so a 100 by 100 view gets lines
		// (20,20)-(80,80) and (80,20)-(20,80).
		canvas.drawLine(inset, inset, measuredWidth - inset, measuredHeight - inset, paint);
		canvas.drawLine(measuredWidth - inset, inset, inset, measuredHeight - inset, paint);

	}

}
