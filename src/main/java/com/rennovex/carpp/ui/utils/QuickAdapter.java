/*
 * Backs a list whose rows all use one layout. getView gets a holder from ViewHolder.get, reusing
 * the recycled row when there is one, and passes it to the subclass's conver along with the row's
 * item. The list is kept by reference.
 */
package com.rennovex.carpp.ui.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 单一行布局的列表适配器, 子类在 conver 中填一行; 列表由调用方持有, 改动后 notifyDataSetChanged
 */
public abstract class QuickAdapter<T> extends BaseAdapter {
	private final Context context;
	private final List<T> data;
	private final int layoutId;

	public QuickAdapter(Context context, List<T> data, int layoutId) {
		this.context = context;
		this.data = data;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId, position);
		conver(holder, getItem(position));
		return holder.getConvertView();
	}

	protected abstract void conver(ViewHolder holder, T t);
}
