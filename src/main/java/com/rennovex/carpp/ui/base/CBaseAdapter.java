/*
 * Keeps its own ArrayList of rows, which initData replaces wholesale, and leaves only getView to
 * subclasses. getItem returns the typed row.
 */
package com.rennovex.carpp.ui.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类: 持有数据列表, 子类只写 getView
 */
public abstract class CBaseAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDataList = new ArrayList<T>();

	public CBaseAdapter(Context ctx) {
		mContext = ctx;
	}

	/** 以 list 的内容替换当前数据并刷新 */
	public void initData(List<T> list) {
		// Clearing first and then copying means a null list empties the adapter, and later changes
		// to the caller's list do not reach it.
		mDataList.clear();
		if (list != null) {
			mDataList.addAll(list);
		}
		notifyDataSetChanged();
	}

	/** 当前数据, 改动后调用 notifyDataSetChanged */
	public List<T> getData() {
		return mDataList;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public T getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
