/*
 * Wraps a list of TurnOverTypeBean items in one object; the list is null until set.
 */
package com.rennovex.carpp.ui.newstatistics.bean;

import java.util.List;

public class TurnOverTypeListBean {
	
	private List<TurnOverTypeBean> turnOverTypeList;

	public List<TurnOverTypeBean> getTurnOverTypeList() {
		return turnOverTypeList;
	}

	public void setTurnOverTypeList(List<TurnOverTypeBean> turnOverTypeList) {
		this.turnOverTypeList = turnOverTypeList;
	}
	
}
