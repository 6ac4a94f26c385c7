package com.rennovex.carpp.ui.newstatistics.bean;

import java.util.List;

public class SettleMethodListBean {
	
	/**
	 * Null until set; the getter returns this same list, not a copy.
	 */
	private List<SettleMethodBean> settleMethodList;

	public List<SettleMethodBean> getSettleMethodList() {
		return settleMethodList;
	}

	public void setSettleMethodList(List<SettleMethodBean> settleMethodList) {
		this.settleMethodList = settleMethodList;
	}
	
}
