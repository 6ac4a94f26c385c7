/*
 * Lists CarSet entries in the shared item_select_name row of SelectNameAdapter, showing each
 * entry's name and marking the row selected when its isSelected value is 1.
 */
package com.rennovex.carpp.ui.adapter;

import android.content.Context;

import com.rennovex.carpp.entity.CarSet;

import java.util.List;

/**
 * 
 * @功能描述:车系列表
 * 
 * @File name: CarSetAdapter.java
 * @Package name: com.rennovex.carpp.ui.adapter
 */
public class CarSetAdapter extends SelectNameAdapter<CarSet> {

	public CarSetAdapter(Context context, List<CarSet> listData) {
		super(context, listData);
	}

	@Override
	protected String getName(CarSet item) {
		return item.getName();
	}

	@Override
	protected int getIsSelected(CarSet item) {
		return item.getIsSelected();
	}
}
