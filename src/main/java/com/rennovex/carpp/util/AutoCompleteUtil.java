/*
 * Attaches a history dropdown to an input box. setHistoryAdapter reads the comma-joined history
 * for field and loads up to MAX entries into the view's adapter. initColorAutoComplete does this
 * once, then again on each tap so that entries saved since the last load appear.
 */
package com.rennovex.carpp.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.helper.SharePreferencesHelper;

import java.util.Arrays;

/**
 * 输入框的历史记录提示 (记录以 "," 相连存在 SharePreferences 的 field 下, 最新在前)
 */
public class AutoCompleteUtil {
	/** 最多提示的条数 */
	private static final int MAX = 50;
	private final Context context;
	private final String field;
	private final AutoCompleteTextView auto;

	public AutoCompleteUtil(Context context, String field, AutoCompleteTextView auto) {
		this.context = context;
		this.field = field;
		this.auto = auto;
	}

	/** 颜色输入: 输入一个字即提示, 点击时重新读取历史并展开 */
	public void initColorAutoComplete() {
		setHistoryAdapter();
		auto.setThreshold(1);
		auto.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					setHistoryAdapter();
					auto.showDropDown();
				}
				// Returning false lets the view handle the touch as usual, with focus and cursor,
				// once the dropdown is shown.
				return false;
			}
		});
	}

	private void setHistoryAdapter() {
		// "红色" is passed as the default history for when nothing is stored under field; only the
		// first MAX entries are kept.
		String[] history = SharePreferencesHelper.getInstance(context).getString(field, "红色").split(",");
		if (history.length > MAX) {
			history = Arrays.copyOf(history, MAX);
		}
		auto.setAdapter(new ArrayAdapter<String>(context, R.layout.input_history_list_item,
				R.id.color_history_tv, history));
	}
}
