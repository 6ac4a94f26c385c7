/*
 * Small replacement for MPAndroidChart's PieChart, which no registry serves as a jar.
 * Own code, with only the members the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * A pie, or a ring with a hole, whose slices share 360 degrees by their values, starting at the
 * rotation angle (0 is three o'clock) and going clockwise; each slice shows its value and, if
 * asked, its x label.
 */
public class PieChart extends Chart<PieData> {

    private boolean mDrawSliceText = true;
    private boolean mUsePercentValues;
    private boolean mHoleTransparent;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private boolean mDrawCenterText = true;
    private float mRotationAngle = 270f;
    private String mCenterText = "";

    public PieChart(Context context) {
        super(context);
    }

    public void setDrawSliceText(boolean enabled) {
        mDrawSliceText = enabled;
    }

    /** Slices show their share in percent instead of their value. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setHoleColorTransparent(boolean enabled) {
        mHoleTransparent = enabled;
    }

    /** Radius of the hole, in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    /** Radius of the pale ring around the hole, in percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(String text) {
        mCenterText = text;
    }

    public void setRotationAngle(float degrees) {
        mRotationAngle = degrees;
    }

    /**
     * The call is ignored. In MPAndroidChart it lets the user spin the pie by touch, and this
     * chart never rotates.
     */
    public void setRotationEnabled(boolean enabled) {
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        PieDataSet set = mData.getDataSet();
        List<Entry> entries = set.getYVals();
        List<String> xVals = mData.getXVals();
        float total = 0;
        for (Entry e : entries) {
            total += Math.abs(e.getVal());
        }
        float cx = content.centerX();
        float cy = content.centerY();
        float radius = Math.min(content.width(), content.height()) / 2 - dp(set.getSelectionShift());
        if (total <= 0 || radius <= 0) {
            return;
        }
        float hole = radius * mHoleRadius / 100f;
        float ring = radius - hole;
        float mid = hole + ring / 2;
        RectF oval = new RectF(cx - mid, cy - mid, cx + mid, cy + mid);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ring);
        float angle = mRotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * Math.abs(entries.get(i).getVal()) / total;
            mPaint.setColor(set.getColor(i));
            float gap = Math.min(set.getSliceSpace(), sweep);
            canvas.drawArc(oval, angle + gap / 2, sweep - gap, false, mPaint);
            angle += sweep;
        }
        mPaint.setStyle(Paint.Style.FILL);
        if (hole > 0 && !mHoleTransparent) {
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, hole, mPaint);
        }
        if (mTransparentCircleRadius > mHoleRadius) {
            float outer = radius * mTransparentCircleRadius / 100f;
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(outer - hole);
            mPaint.setColor(Color.argb(100, 255, 255, 255));
            canvas.drawCircle(cx, cy, (outer + hole) / 2, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
        }
        float textRadius = hole > 0 ? mid : radius * 0.6f;
        mPaint.setTextAlign(Paint.Align.CENTER);
        angle = mRotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float sweep = 360f * Math.abs(e.getVal()) / total;
            double rad = Math.toRadians(angle + sweep / 2);
            float x = cx + (float) (textRadius * Math.cos(rad));
            float y = cy + (float) (textRadius * Math.sin(rad));
            float value = mUsePercentValues ? Math.abs(e.getVal()) / total * 100f : e.getVal();
            mPaint.setColor(set.getValueTextColor());
            mPaint.setTextSize(dp(set.getValueTextSize()));
            canvas.drawText(set.formatValue(value, e, 0, mViewPortHandler), x, y, mPaint);
            if (mDrawSliceText) {
                canvas.drawText(xVals.get(e.getXIndex()), x, y + mPaint.getTextSize(), mPaint);
            }
            angle += sweep;
        }
        if (mDrawCenterText && mCenterText != null && mCenterText.length() > 0) {
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(dp(12));
            canvas.drawText(mCenterText, cx, cy + mPaint.getTextSize() / 3, mPaint);
        }
    }
}
