/*
 * Lists HandlerMember entries through SelectNameAdapter. Each row's text is the entry's
 * handlerMember string, and the row is set selected only when getIsSelected returns 1. Any other
 * value leaves it unselected.
 */
package com.rennovex.carpp.ui.adapter;

import android.content.Context;

import com.rennovex.carpp.entity.HandlerMember;

import java.util.List;

/**
 * 
 * @功能描述:交接人列表
 * 
 * @File name: HandlerMemberAdapter.java
 * @Package name: com.rennovex.carpp.ui.adapter
 */
public class HandlerMemberAdapter extends SelectNameAdapter<HandlerMember> {

	public HandlerMemberAdapter(Context context, List<HandlerMember> listData) {
		super(context, listData);
	}

	@Override
	protected String getName(HandlerMember item) {
		return item.getHandlerMember();
	}

	@Override
	protected int getIsSelected(HandlerMember item) {
		return item.getIsSelected();
	}
}
