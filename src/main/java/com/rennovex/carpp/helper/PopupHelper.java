/*
 * Wraps a content view in a focusable, wrap-content PopupWindow. show drops the window below an
 * anchor view, touches outside it close it, and dismiss closes the same window.
 */
package com.rennovex.carpp.helper;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 把一个 View 作为弹出菜单显示在指定控件下面, 点外部关闭
 */
public class PopupHelper {
	private final PopupWindow popupWindow;

	public PopupHelper(View contentView) {
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background is set along with outside-touchable so that taps outside the window can
		// dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
	}

	/** 显示在 anchor 下面 */
	public void show(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
