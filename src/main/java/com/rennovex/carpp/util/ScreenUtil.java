/*
 * Holds the screen width, height and density as static values. They are set from the system
 * display metrics when the class loads and can be overwritten through the setters.
 */
package com.rennovex.carpp.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸, MainActivity 启动时写入; 之前取系统的显示参数
 */
public class ScreenUtil {
	/**
	 * Resources.getSystem() needs no Context, so the defaults exist before any activity runs.
	 */
	private static final DisplayMetrics SYSTEM = Resources.getSystem().getDisplayMetrics();
	private static int screenWidth = SYSTEM.widthPixels;
	private static int screenHeight = SYSTEM.heightPixels;
	/** 1dp 对应的像素数 */
	public static float dipTopx = SYSTEM.density;

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static void setScreenWidth(int width) {
		screenWidth = width;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static void setScreenHeight(int height) {
		screenHeight = height;
	}

	public static void setDipTopx(float density) {
		dipTopx = density;
	}
}
