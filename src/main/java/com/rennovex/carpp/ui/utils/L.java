/*
 * Logs one info line under tag carpp, with the arguments joined by single spaces and nulls written
 * as null.
 */
package com.rennovex.carpp.ui.utils;

import android.util.Log;

/**
 * 调试日志, 各参数以空格相连
 */
public class L {
	private static final String TAG = "carpp";

	public static void i(Object... msg) {
		StringBuilder sb = new StringBuilder();
		for (Object o : msg) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(o);
		}
		Log.i(TAG, sb.toString());
	}
}
