/*
 * Adds TextWatchers to EditTexts. One rewrites price input into a valid amount through toPrice.
 * The other shows or hides a call button depending on whether the text reads as a mobile number.
 */
package com.rennovex.carpp.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框的输入限制
 */
public class InputWatcherUtil {

	/**
	 * 金额输入: 最多两位小数, 以 "." 开头时补 "0", 整数部分不以多余的 0 开头
	 */
	public static void setPricePointWatcher(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				String price = toPrice(text);
				if (!price.equals(text)) {
					// Replacing the text fires afterTextChanged again, but toPrice returns a valid
					// price unchanged, so the second pass stops at the equals check.
					s.replace(0, s.length(), price);
				}
			}
		});
	}

	/** 把输入改成合法的金额写法 */
	private static String toPrice(String text) {
		if (text.startsWith(".")) {
			text = "0" + text;
		}
		// Drops extra leading zeros unless a point follows: "007" gives "7", "00.5" gives "0.5",
		// and a lone "0" stays.
		while (text.length() > 1 && text.charAt(0) == '0' && text.charAt(1) != '.') {
			text = text.substring(1);
		}
		int point = text.indexOf('.');
		// More than two digits after the point are cut: "12.345" gives "12.34".
		if (point >= 0 && text.length() - point > 3) {
			text = text.substring(0, point + 3);
		}
		return text;
	}

	/**
	 * 电话输入: 输入的是手机号时显示拨号按钮, 否则隐藏
	 */
	public static void setPhoneNumWatcher(EditText editText, final View callView) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				callView.setVisibility(PhoneUtil.isMobileNO(s.toString()) ? View.VISIBLE : View.GONE);
			}
		});
	}
}
