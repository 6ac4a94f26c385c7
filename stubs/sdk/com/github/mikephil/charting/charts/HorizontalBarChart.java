/*
 * Small replacement for MPAndroidChart's HorizontalBarChart, which no registry serves as a jar.
 * Own code, with only the members the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * Bars from left to right, one row per x label, x index 0 at the bottom; the x labels stand on
 * the left and each value is written past its bar's end. The value axis starts at zero and ends
 * at the largest value; the left axis runs along the top, the right one along the bottom.
 */
public class HorizontalBarChart extends Chart<BarData> {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mDrawBorders;
    private boolean mDrawGridBackground = true;
    private int mGridBackgroundColor = Color.rgb(240, 240, 240);

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    /**
     * These three calls are ignored. MPAndroidChart uses them to allow or block dragging and
     * zooming by touch, and this chart never responds to touch.
     */
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        List<String> xVals = mData.getXVals();
        List<BarDataSet> sets = mData.getDataSets();
        float max = 0;
        for (BarDataSet set : sets) {
            for (BarEntry e : set.getYVals()) {
                max = Math.max(max, e.getVal());
            }
        }
        if (max <= 0) {
            max = 1;
        }
        boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        float labelWidth = 0;
        if (xLabels) {
            for (String label : xVals) {
                labelWidth = Math.max(labelWidth, mPaint.measureText(label));
            }
            labelWidth += dp(4);
        }
        RectF bars = new RectF(content.left + labelWidth, content.top, content.right, content.bottom);
        mPaint.setStrokeWidth(dp(1));
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (YAxis axis : new YAxis[] { mAxisLeft, mAxisRight }) {
            if (axis.isEnabled() && axis.isDrawLabelsEnabled()) {
                mPaint.setTextSize(dp(axis.getTextSize()));
                float h = mPaint.getTextSize() + dp(2);
                if (axis == mAxisLeft) {
                    bars.top += h;
                } else {
                    bars.bottom -= h;
                }
            }
        }
        if (mDrawGridBackground) {
            mPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(bars, mPaint);
        }
        for (YAxis axis : new YAxis[] { mAxisLeft, mAxisRight }) {
            if (!axis.isEnabled()) {
                continue;
            }
            boolean top = axis == mAxisLeft;
            mPaint.setColor(Color.GRAY);
            for (int q = 0; q <= 4; q++) {
                float x = bars.left + bars.width() * q / 4;
                if (axis.isDrawGridLinesEnabled()) {
                    canvas.drawLine(x, bars.top, x, bars.bottom, mPaint);
                }
                if (axis.isDrawLabelsEnabled()) {
                    mPaint.setColor(axis.getTextColor());
                    mPaint.setTextSize(dp(axis.getTextSize()));
                    canvas.drawText(String.valueOf(max * q / 4), x, top ? bars.top - dp(2) : bars.bottom
                            + mPaint.getTextSize(), mPaint);
                    mPaint.setColor(Color.GRAY);
                }
            }
            if (axis.isDrawAxisLineEnabled()) {
                float y = top ? bars.top : bars.bottom;
                canvas.drawLine(bars.left, y, bars.right, y, mPaint);
            }
        }
        int rows = Math.max(1, xVals.size());
        float rowHeight = bars.height() / rows;
        for (int d = 0; d < sets.size(); d++) {
            BarDataSet set = sets.get(d);
            float thickness = rowHeight * (1 - set.getBarSpacePercent() / 100f) / sets.size();
            List<BarEntry> entries = set.getYVals();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                float rowTop = bars.bottom - (e.getXIndex() + 1) * rowHeight;
                float top = rowTop + (rowHeight - thickness * sets.size()) / 2 + d * thickness;
                // A negative value draws a bar of zero length here, unlike MPAndroidChart, which
                // draws such a bar leftward from zero.
                float end = bars.left + bars.width() * Math.max(0, e.getVal()) / max;
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(bars.left, top, end, top + thickness, mPaint);
                mPaint.setColor(set.getValueTextColor());
                mPaint.setTextSize(dp(set.getValueTextSize()));
                mPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(set.formatValue(e.getVal(), e, d, mViewPortHandler), end + dp(4),
                        top + thickness / 2 + mPaint.getTextSize() / 3, mPaint);
            }
        }
        if (xLabels) {
            mPaint.setColor(mXAxis.getTextColor());
            mPaint.setTextSize(dp(mXAxis.getTextSize()));
            mPaint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i < xVals.size(); i += mXAxis.getLabelsToSkip() + 1) {
                float y = bars.bottom - (i + 0.5f) * rowHeight;
                canvas.drawText(xVals.get(i), bars.left - dp(4), y + mPaint.getTextSize() / 3, mPaint);
            }
        }
        mPaint.setColor(Color.GRAY);
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(bars.left, bars.top, bars.left, bars.bottom, mPaint);
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            for (int i = 0; i <= xVals.size(); i++) {
                float y = bars.bottom - i * rowHeight;
                canvas.drawLine(bars.left, y, bars.right, y, mPaint);
            }
        }
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(bars, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
        }
    }
}
