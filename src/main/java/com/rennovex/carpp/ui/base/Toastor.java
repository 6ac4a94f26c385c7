/*
 * Shows short toasts. String.valueOf turns any object into the message text, so null shows as the
 * word null.
 */
package com.rennovex.carpp.ui.base;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class Toastor {

	/** 短提示 */
	public static void showShort(Context context, Object obj) {
		Toast.makeText(context, String.valueOf(obj), Toast.LENGTH_SHORT).show();
	}

	/** 测试提示 */
	public static void showTest(Context context) {
		showShort(context, "测试");
	}
}
