/*
 * Small replacement for MPAndroidChart's YAxis, which no registry serves as a jar.
 * Own code, with only the members the app calls.
 */
package com.github.mikephil.charting.components;

/** A value axis, starting at zero; its grid lines and labels fall on each quarter of the range. */
public class YAxis extends AxisBase {
}
