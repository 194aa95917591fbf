package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.Utils;

/**
 * Stand-in for the MPAndroidChart bar chart, which no registry here serves: draws the data sets
 * as bars side by side at each x, in their colours, scaled to the largest value, with each value
 * in its set's format over its bar and the x axis labels under (or over) the bars. At most the
 * visible range of x positions is shown; a drag scrolls to the others. Pinch zoom is only
 * recorded.
 */
public class BarChart extends View {
    private final Description description = new Description();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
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

    public Description getDescription() {
        return description;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getBarData() {
        return data;
    }

    /** The data is read again on every drawing, so this only asks for one. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setPinchZoom(boolean enabled) {
        // Only sets a flag here; the library's chart would zoom on a pinch.
        pinchZoom = enabled;
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleRange = range;
    }

    /** Moves the view so that it starts at x, or shows the last positions when x is near the end. */
    public void moveViewToX(float x) {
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
        for (BarDataSet set : data.sets) {
            for (BarEntry entry : set.entries) {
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
        float textSize = Utils.convertDpToPixel(10);
        float labelRow = xAxis.yOffset + textSize * 1.3f;
        boolean labelsBelow = xAxis.position == XAxis.XAxisPosition.BOTTOM;
        float top = (labelsBelow ? 0 : labelRow) + textSize * 1.5f;
        float bottom = getHeight() - (labelsBelow ? labelRow : 0);
        float scale = max > 0 ? (bottom - top) / max : 0;
        float barWidth = slot * data.barWidth;
        float groupLeft = (slot - barWidth * data.sets.size()) / 2;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < data.sets.size(); s++) {
            BarDataSet set = data.sets.get(s);
            paint.setColor(set.color);
            for (BarEntry entry : set.entries) {
                int position = (int) entry.x - first;
                if (position < 0 || position >= shown) {
                    continue;
                }
                float left = position * slot + groupLeft + s * barWidth;
                float barTop = bottom - entry.y * scale;
                canvas.drawRect(left, barTop, left + barWidth, bottom, paint);
                String value = set.formatter != null ? set.formatter.getFormattedValue(entry.y) : String.valueOf(entry.y);
                canvas.drawText(value, left + barWidth / 2, barTop - textSize * 0.4f, paint);
            }
        }
        paint.setColor(0xFF777777);
        float labelY = labelsBelow ? bottom + xAxis.yOffset + textSize : textSize;
        for (int position = 0; position < shown; position++) {
            int x = first + position;
            String label = xAxis.formatter != null ? xAxis.formatter.getFormattedValue(x) : String.valueOf(x);
            canvas.drawText(label, position * slot + slot / 2, labelY, paint);
        }
    }
}
