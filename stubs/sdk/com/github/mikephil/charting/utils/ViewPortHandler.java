/*
 * Small replacement for MPAndroidChart's ViewPortHandler, which no registry serves as a jar.
 * Own code, with only the members the app calls.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The part of the chart, inside its offsets, that the data is drawn in. */
public class ViewPortHandler {

    private final RectF contentRect = new RectF();

    public RectF getContentRect() {
        return contentRect;
    }
}
