/*
 * Wraps a list of PrestoreBean items in one object; the list is null until set.
 */
package com.rennovex.carpp.ui.newstatistics.bean;

import java.util.List;

public class PrestoreListBean {
	
	private List<PrestoreBean> prestoreList;

	public List<PrestoreBean> getPrestoreList() {
		return prestoreList;
	}

	public void setPrestoreList(List<PrestoreBean> prestoreList) {
		this.prestoreList = prestoreList;
	}
	
}
