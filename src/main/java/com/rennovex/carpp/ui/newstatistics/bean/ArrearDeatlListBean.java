/*
 * Wraps a list of ArrearDeatlBean records in one object; the list stays null until set.
 */
package com.rennovex.carpp.ui.newstatistics.bean;

import java.util.List;

public class ArrearDeatlListBean {
	
	private List<ArrearDeatlBean> arrearDeatlList;

	public List<ArrearDeatlBean> getArrearDeatlList() {
		return arrearDeatlList;
	}

	public void setArrearDeatlList(List<ArrearDeatlBean> arrearDeatlList) {
		this.arrearDeatlList = arrearDeatlList;
	}
}
