/*
 * Lists HandlerType entries through SelectNameAdapter. Each row's text is the entry's handlerType
 * string, and the row is set selected only when getIsSelected returns 1. Any other value leaves it
 * unselected.
 */
package com.rennovex.carpp.ui.adapter;

import android.content.Context;

import com.rennovex.carpp.entity.HandlerType;

import java.util.List;

/**
 * 
 * @功能描述:交接人类型列表
 * 
 * @File name: HandlerTypeAdapter.java
 * @Package name: com.rennovex.carpp.ui.adapter
 */
public class HandlerTypeAdapter extends SelectNameAdapter<HandlerType> {

	public HandlerTypeAdapter(Context context, List<HandlerType> listData) {
		super(context, listData);
	}

	@Override
	protected String getName(HandlerType item) {
		return item.getHandlerType();
	}

	@Override
	protected int getIsSelected(HandlerType item) {
		return item.getIsSelected();
	}
}
