/*
 * Sets a ListView's layout height, either to a given value or to the measured height of all rows
 * plus the dividers between them.
 */
package com.rennovex.carpp.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 的高度
 */
public class ListUtil {

	/** 高度设为全部行与分隔线之和 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int height = 0;
		if (adapter != null) {
			int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
			for (int i = 0; i < adapter.getCount(); i++) {
				View item = adapter.getView(i, null, listView);
				// Each row is measured at most as wide as the list and at its natural height;
				// getView is given no recycled view.
				item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				height += item.getMeasuredHeight();
			}
			// n rows have n - 1 dividers, and an empty list adds none.
			height += listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		}
		setListViewHeight(listView, height);
	}

	/** 高度设为 height (可为 ViewGroup.LayoutParams.MATCH_PARENT 等) */
	public static void setListViewHeight(ListView listView, int height) {
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The list must already have layout params, which it has once it is part of a layout.
		params.height = height;
		listView.setLayoutParams(params);
	}
}
