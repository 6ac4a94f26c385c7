package com.rennovex.carpp.yuntongxun;

import android.widget.Toast;

/**
 * 用全局 Context (CCPAppManager) 显示提示
 */
public class ToastUtil {

	public static void showMessage(String msg) {
		Toast.makeText(CCPAppManager.getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(int resId) {
		Toast.makeText(CCPAppManager.getContext(), resId, Toast.LENGTH_SHORT).show();
	}
}
