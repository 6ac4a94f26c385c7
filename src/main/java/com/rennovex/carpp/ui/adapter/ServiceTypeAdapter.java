/*
 * Lists ServiceType entries through SelectNameAdapter. Each row's text is the service type name,
 * and the row is set selected only when getIsSelected returns 1. Any other value leaves it
 * unselected.
 */
package com.rennovex.carpp.ui.adapter;

import android.content.Context;

import com.rennovex.carpp.entity.ServiceType;

import java.util.List;

/**
 * 
 * @功能描述:服务项目类型列表
 * 
 * @File name: ServiceTypeAdapter.java
 * @Package name: com.rennovex.carpp.ui.adapter
 */
public class ServiceTypeAdapter extends SelectNameAdapter<ServiceType> {

	public ServiceTypeAdapter(Context context, List<ServiceType> listData) {
		super(context, listData);
	}

	@Override
	protected String getName(ServiceType item) {
		return item.getServiceTypeName();
	}

	@Override
	protected int getIsSelected(ServiceType item) {
		return item.getIsSelected();
	}
}
