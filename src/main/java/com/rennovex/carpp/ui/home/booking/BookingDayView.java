/*
 * A bare custom View whose three constructors chain down to the three-argument super constructor,
 * adding no drawing or behaviour of its own.
 */
package com.rennovex.carpp.ui.home.booking;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 *一个自定义的view
 */
public class BookingDayView extends View {

    public BookingDayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public BookingDayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookingDayView(Context context) {
        this(context, null);
    }

}
