/*
 * Draws a circle mark centred in the view's measured bounds, after the base class draws, using the
 * paint the base constructor sets up.
 */
package com.dorravex.amblyovision.fragments.fragment_tick_tack_toe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.dorravex.amblyovision.fragments.shape.views.PaintShapeView;

public final class CircleView extends PaintShapeView {

	private View anchorView;

	public CircleView(Context context, int stroke_width, int paintColor,
			Paint.Style style, View anchorView) {
		super(context, stroke_width, paintColor, style, -1, -1);
		this.anchorView = anchorView;
		
		size = 100;
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float measuredWidth = this.getMeasuredWidth();
		float measuredHeight = this.getMeasuredHeight();
		float inset = 20;


		// The radius comes from the height only, so a 200 by 160 view gives centre (100, 80) and
		// radius 80 - 20 = 60.
		canvas.drawCircle(measuredWidth / 2f, measuredHeight / 2f, measuredHeight/2.0f-inset, paint);
	}
}
