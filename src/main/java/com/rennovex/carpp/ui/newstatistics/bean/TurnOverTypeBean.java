/*
 * Has the same field shapes as SettleMethodBean, keyed by turnover type: a name with float persent
 * and price, 0 until set.
 */
package com.rennovex.carpp.ui.newstatistics.bean;

public class TurnOverTypeBean {
	
	private String turnOverType;
	/**
	 * No range check; the value is kept exactly as set.
	 */
	private float persent;
	private float price;
	
	public TurnOverTypeBean(){}
	
	public String getTurnOverType() {
		return turnOverType;
	}
	public void setTurnOverType(String turnOverType) {
		this.turnOverType = turnOverType;
	}
	public float getPersent() {
		return persent;
	}
	public void setPersent(float persent) {
		this.persent = persent;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	
	
}
