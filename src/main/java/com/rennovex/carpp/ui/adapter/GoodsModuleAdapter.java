/*
 * Lists SelectGoodsType entries through SelectNameAdapter. Each row's text is the goods type name,
 * and the row is set selected only when getIsSelected returns 1. Any other value leaves it
 * unselected.
 */
package com.rennovex.carpp.ui.adapter;

import android.content.Context;

import com.rennovex.carpp.entity.SelectGoodsType;

import java.util.List;

/**
 * 
 * @功能描述:配件类别列表
 * 
 * @File name: GoodsModuleAdapter.java
 * @Package name: com.rennovex.carpp.ui.adapter
 */
public class GoodsModuleAdapter extends SelectNameAdapter<SelectGoodsType> {

	public GoodsModuleAdapter(Context context, List<SelectGoodsType> listData) {
		super(context, listData);
	}

	@Override
	protected String getName(SelectGoodsType item) {
		return item.getGoodsTypeName();
	}

	@Override
	protected int getIsSelected(SelectGoodsType item) {
		return item.getIsSelected();
	}
}
