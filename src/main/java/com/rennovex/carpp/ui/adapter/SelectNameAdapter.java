/*
 * Backs a single-column pick list. getCount and getItem read the given list directly, and getView
 * binds each row's TextView through getName and getIsSelected, which each subclass supplies for
 * its entity type. The list reference is held rather than copied, so edits to it show after
 * notifyDataSetChanged.
 */
package com.rennovex.carpp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennovex.carpp.R;

import java.util.List;

/**
 * 
 * @功能描述:选择名称列表的公共适配器（item_select_name），子类只给出行的名称和选中状态
 * 
 * @File name: SelectNameAdapter.java
 * @Package name: com.rennovex.carpp.ui.adapter
 */
public abstract class SelectNameAdapter<T> extends BaseAdapter {
	private Context mContext;
	private List<T> listData;

	public SelectNameAdapter(Context context, List<T> listData) {
		this.mContext = context;
		this.listData = listData;
	}

	/** The text shown for a row. */
	protected abstract String getName(T item);

	/** The row's isSelected flag. */
	protected abstract int getIsSelected(T item);

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an entry's id shifts when entries before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent but attachToRoot false gives the row the parent's layout
			// params without attaching it, and a recycled convertView is reused as is.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_name, parent, false);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.select_name_tv);
		// Both name and selected state are written on every bind, so a recycled row keeps nothing
		// from the entry it showed before.
		T item = listData.get(position);
		nameTv.setText(getName(item));
		// A row with isSelected 1 is highlighted.
		nameTv.setSelected(getIsSelected(item) == 1);
		return convertView;
	}
}
