/*
 * Implements both AdapterView.OnItemSelectedListener callbacks as no-ops, so a subclass overrides
 * only the one it needs.
 */
package com.rennovex.carpp.ui.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * 下拉框选择监听, 两个方法默认什么都不做, 只重写需要的
 */
public class SimpleOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
