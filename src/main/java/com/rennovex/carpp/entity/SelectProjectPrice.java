/*
 * Holds the pricing for one kept or second-hand goods item: its id, name and expected service
 * type, work and sale prices each with a type code, and a per-customer-type price list. Values are
 * plain fields behind accessors with no checks.
 */
package com.rennovex.carpp.entity;

import java.util.List;

public class SelectProjectPrice {
	private int modelId ; // 留存商品或二手商品id
	private String modelName; // 留存商品或二手商品名称
	private int serviceTypeId; // 留存商品或二手商品预计类型
	private String serviceTypeName; // 留存商品或二手商品预计名称
	private int workMoneyType;  // 施工价格类型
	/**
	 * workMoney and sellMoney are boxed Float, so they may be null when unset; unboxing a null
	 * into a float throws NullPointerException, unlike the int type codes, which default to 0.
	 */
	private Float workMoney; // 施工价格
	private int sellMoneyType;  // 销售价格类型
	private Float sellMoney; // 销售价格
	private List<CustomerTypePriceList>  priceList; // 不同类型用户的价格列表



	public int getWorkMoneyType() {
		return workMoneyType;
	}

	public void setWorkMoneyType(int workMoneyType) {
		this.workMoneyType = workMoneyType;
	}

	public Float getWorkMoney() {
		return workMoney;
	}

	public void setWorkMoney(Float workMoney) {
		this.workMoney = workMoney;
	}

	public int getSellMoneyType() {
		return sellMoneyType;
	}

	public void setSellMoneyType(int sellMoneyType) {
		this.sellMoneyType = sellMoneyType;
	}

	public Float getSellMoney() {
		return sellMoney;
	}

	public void setSellMoney(Float sellMoney) {
		this.sellMoney = sellMoney;
	}

	public int getModelId() {
		return modelId;
	}

	public void setModelId(int modelId) {
		this.modelId = modelId;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public int getServiceTypeId() {
		return serviceTypeId;
	}

	public void setServiceTypeId(int serviceTypeId) {
		this.serviceTypeId = serviceTypeId;
	}

	public String getServiceTypeName() {
		return serviceTypeName;
	}

	public void setServiceTypeName(String serviceTypeName) {
		this.serviceTypeName = serviceTypeName;
	}

	/**
	 * Returns the stored list itself, so edits through it change this object, and null if none was
	 * set.
	 */
	public List<CustomerTypePriceList> getPriceList() {
		return priceList;
	}

	public void setPriceList(List<CustomerTypePriceList> priceList) {
		this.priceList = priceList;
	}

	@Override
	public String toString() {
		// String concatenation prints a null price as the text null rather than failing.
		return "SelectProjectPrice [modelId=" + modelId + ", modelName=" + modelName + ", serviceTypeId="
				+ serviceTypeId + ", serviceTypeName=" + serviceTypeName + ", workMoneyType=" + workMoneyType
				+ ", workMoney=" + workMoney + ", sellMoneyType=" + sellMoneyType + ", sellMoney=" + sellMoney
				+ ", priceList=" + priceList + "]";
	}
}
