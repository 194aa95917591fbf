package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.c.c;
import com.github.mikephil.charting.c.h;
import com.github.mikephil.charting.c.i;
import com.github.mikephil.charting.d.b;

/**
 * Stand-in for the MPAndroidChart bar chart, which no registry here serves: draws the data sets
 * as bars side by side at each x, in their colours, scaled to the largest value, with each value
 * in its set's format over its bar and the x axis labels under (or over) the bars. At most the
 * visible range of x positions is shown; a drag scrolls to the others. Pinch zoom is only
 * recorded.
 */
public class BarChart extends View {
    private final c description = new c();
    private final i axisLeft = new i();
    private final i axisRight = new i();
    private final h xAxis = new h();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private com.github.mikephil.charting.d.a data;
    private float visibleRange = Float.MAX_VALUE;
    private int first;
    private float slot;
    private float touchX;
    public boolean pinchZoom;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public c getDescription() {
        return description;
    }

    public i getAxisLeft() {
        return axisLeft;
    }

    public i getAxisRight() {
        return axisRight;
    }

    public h getXAxis() {
        return xAxis;
    }

    public void setData(com.github.mikephil.charting.d.a data) {
        this.data = data;
        invalidate();
    }

    public com.github.mikephil.charting.d.a getBarData() {
        return data;
    }

    /** The data is read again on every drawing, so this only asks for one. */
    public void h() {
        invalidate();
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleRange = range;
    }

    /** Moves the view so that it starts at x, or shows the last positions when x is near the end. */
    public void a(float x) {
        first = (int) x;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && slot > 0) {
            int steps = (int) ((touchX - event.getX()) / slot);
            if (steps != 0) {
                first += steps;
                touchX -= steps * slot;
                invalidate();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        int count = 0;
        float max = 0;
        for (b set : data.sets) {
            for (com.github.mikephil.charting.d.c entry : set.entries) {
                count = Math.max(count, (int) entry.x + 1);
                max = Math.max(max, entry.y);
            }
        }
        int shown = (int) Math.min(count, visibleRange);
        if (shown <= 0) {
            return;
        }
        first = Math.max(0, Math.min(first, count - shown));
        slot = getWidth() / (float) shown;
        float textSize = com.github.mikephil.charting.l.h.a(10);
        float labelRow = xAxis.e + textSize * 1.3f;
        boolean labelsBelow = xAxis.P == h.a.b;
        float top = (labelsBelow ? 0 : labelRow) + textSize * 1.5f;
        float bottom = getHeight() - (labelsBelow ? labelRow : 0);
        float scale = max > 0 ? (bottom - top) / max : 0;
        float barWidth = slot * data.a;
        float groupLeft = (slot - barWidth * data.sets.size()) / 2;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < data.sets.size(); s++) {
            b set = data.sets.get(s);
            paint.setColor(set.color);
            for (com.github.mikephil.charting.d.c entry : set.entries) {
                int position = (int) entry.x - first;
                if (position < 0 || position >= shown) {
                    continue;
                }
                float left = position * slot + groupLeft + s * barWidth;
                float barTop = bottom - entry.y * scale;
                canvas.drawRect(left, barTop, left + barWidth, bottom, paint);
                String value = set.formatter != null ? set.formatter.a(entry.y) : String.valueOf(entry.y);
                canvas.drawText(value, left + barWidth / 2, barTop - textSize * 0.4f, paint);
            }
        }
        paint.setColor(0xFF777777);
        float labelY = labelsBelow ? bottom + xAxis.e + textSize : textSize;
        for (int position = 0; position < shown; position++) {
            int x = first + position;
            String label = xAxis.formatter != null ? xAxis.formatter.a(x) : String.valueOf(x);
            canvas.drawText(label, position * slot + slot / 2, labelY, paint);
        }
    }
}
