/*
 * Wraps a list of RepayDetailBean items; the field and its accessors are named arrearDeatlList.
 */
package com.rennovex.carpp.ui.newstatistics.bean;

import java.util.List;

public class RepayDetailListBean {
	
	private List<RepayDetailBean> arrearDeatlList;

	public List<RepayDetailBean> getArrearDeatlList() {
		return arrearDeatlList;
	}

	public void setArrearDeatlList(List<RepayDetailBean> arrearDeatlList) {
		this.arrearDeatlList = arrearDeatlList;
	}
	
}
