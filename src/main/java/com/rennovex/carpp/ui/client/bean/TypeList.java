/*
 * Pairs two lists, resultSet of ResultSetBean and goodslist of GoodslistBean. Each stays null
 * until its setter is called.
 */
package com.rennovex.carpp.ui.client.bean;

import java.util.List;

public class TypeList {
	private List<ResultSetBean> resultSet;
	private List<GoodslistBean> goodslist;

	public List<ResultSetBean> getResultSet() {
		return resultSet;
	}

	public void setResultSet(List<ResultSetBean> resultSet) {
		this.resultSet = resultSet;
	}

	public List<GoodslistBean> getGoodslist() {
		return goodslist;
	}

	public void setGoodslist(List<GoodslistBean> goodslist) {
		this.goodslist = goodslist;
	}
}
