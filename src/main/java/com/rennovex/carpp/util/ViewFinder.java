/*
 * Wraps an Activity to find views with a generic cast, and to attach a click or page-change
 * listener in the same call.
 */
package com.rennovex.carpp.util;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 查找 Activity 中的 View 并绑定监听
 */
public class ViewFinder {
	private final Activity activity;

	public ViewFinder(Activity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V find(int id) {
		// The cast is unchecked, so a view of another type fails with ClassCastException where the
		// caller assigns it.
		return (V) activity.findViewById(id);
	}

	/** 查找 View 并设置点击监听 */
	public <V extends View> V onClick(int id, OnClickListener listener) {
		V view = find(id);
		view.setOnClickListener(listener);
		return view;
	}

	/** 查找 ViewPager 并设置翻页监听 */
	public ViewPager viewPager(int id, ViewPager.OnPageChangeListener listener) {
		ViewPager pager = find(id);
		pager.setOnPageChangeListener(listener);
		return pager;
	}
}
