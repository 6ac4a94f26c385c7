/*
 * Reports the screen size in pixels from the context's display metrics, as a Point with the width
 * in x and the height in y.
 */
package com.rennovex.carpp.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 屏幕显示参数
 */
public class DisplayUtil {

	/** 屏幕宽高(像素) */
	public static Point getScreenMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}
}
