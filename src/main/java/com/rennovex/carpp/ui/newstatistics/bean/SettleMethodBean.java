/*
 * Holds one settlement method's label with a float price and a float persent. The numbers are 0
 * until set.
 */
package com.rennovex.carpp.ui.newstatistics.bean;

/** 结算方式 **/
public class SettleMethodBean {
	
	private String settleMethod;
	private float price;
	/**
	 * Stored as given; nothing here derives it from price or checks its range.
	 */
	private float persent;
	
	public SettleMethodBean(){}
	
	public String getSettleMethod() {
		return settleMethod;
	}
	public void setSettleMethod(String settleMethod) {
		this.settleMethod = settleMethod;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public float getPersent() {
		return persent;
	}
	public void setPersent(float persent) {
		this.persent = persent;
	}
	
	
	
}
