/*
 * Lists HandlerGroup entries through SelectNameAdapter. Each row's text is the entry's
 * handlerGroup string, and the row is set selected only when getIsSelected returns 1. Any other
 * value leaves it unselected.
 */
package com.rennovex.carpp.ui.adapter;

import android.content.Context;

import com.rennovex.carpp.entity.HandlerGroup;

import java.util.List;

/**
 * 
 * @功能描述:交接人分组列表（施工、销售）
 * 
 * @File name: HandlerGroupAdapter.java
 * @Package name: com.rennovex.carpp.ui.adapter
 */
public class HandlerGroupAdapter extends SelectNameAdapter<HandlerGroup> {

	public HandlerGroupAdapter(Context context, List<HandlerGroup> listData) {
		super(context, listData);
	}

	@Override
	protected String getName(HandlerGroup item) {
		return item.getHandlerGroup();
	}

	@Override
	protected int getIsSelected(HandlerGroup item) {
		return item.getIsSelected();
	}
}
