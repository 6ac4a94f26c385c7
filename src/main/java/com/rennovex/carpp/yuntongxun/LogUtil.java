package com.rennovex.carpp.yuntongxun;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {
	private static final String TAG = "carpp";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
