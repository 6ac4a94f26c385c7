/*
 * Detects a Flyme build by looking for "flyme" in Build.DISPLAY, lowercased with Locale.ROOT so
 * the match does not depend on the device language.
 */
package com.rennovex.carpp.util;

import android.os.Build;

import java.util.Locale;

/**
 * 魅族 Flyme 系统的判断
 */
public class FlymeUtil {

	public static boolean isFlymeVersion() {
		return Build.DISPLAY != null && Build.DISPLAY.toLowerCase(Locale.ROOT).contains("flyme");
	}
}
