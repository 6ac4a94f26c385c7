/*
 * Finds a child view by id and casts it to the caller's expected type.
 */
package com.rennovex.carpp.ui.base;

import android.view.View;

/**
 * 在行布局中查找 View
 */
public class BaseViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		return (T) view.findViewById(id);
	}
}
