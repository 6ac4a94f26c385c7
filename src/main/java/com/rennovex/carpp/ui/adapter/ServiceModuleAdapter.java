/*
 * Lists ServiceModule entries through SelectNameAdapter. Each row's text is the module's model
 * name, and the row is set selected only when getIsSelected returns 1. Any other value leaves it
 * unselected.
 */
package com.rennovex.carpp.ui.adapter;

import android.content.Context;

import com.rennovex.carpp.entity.ServiceModule;

import java.util.List;

/**
 * 
 * @功能描述:服务项目模块列表
 * 
 * @File name: ServiceModuleAdapter.java
 * @Package name: com.rennovex.carpp.ui.adapter
 */
public class ServiceModuleAdapter extends SelectNameAdapter<ServiceModule> {

	public ServiceModuleAdapter(Context context, List<ServiceModule> listData) {
		super(context, listData);
	}

	@Override
	protected String getName(ServiceModule item) {
		return item.getModelName();
	}

	@Override
	protected int getIsSelected(ServiceModule item) {
		return item.getIsSelected();
	}
}
