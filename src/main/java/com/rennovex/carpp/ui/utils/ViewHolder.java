/*
 * Pairs one inflated row with a cache of its child views. The holder tags itself onto the row, so
 * a recycled row gives back the same holder, and findViewById runs only once for each child id.
 */
package com.rennovex.carpp.ui.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * QuickAdapter 的行: 缓存行内找到的 View
 */
public class ViewHolder {
	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;
	private int position;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get finds this holder again, so any convertView passed to get must come
		// from here.
		convertView.setTag(this);
	}

	/** 复用 convertView 的 ViewHolder, 没有时新建 */
	static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		ViewHolder holder = convertView == null ? new ViewHolder(context, parent, layoutId)
				: (ViewHolder) convertView.getTag();
		// Refreshed on each reuse, because a recycled row now shows another item.
		holder.position = position;
		return holder;
	}

	View getConvertView() {
		return convertView;
	}

	public int getPosition() {
		return position;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (V) view;
	}

	public void setText(int viewId, CharSequence text) {
		TextView tv = getView(viewId);
		tv.setText(text);
	}
}
