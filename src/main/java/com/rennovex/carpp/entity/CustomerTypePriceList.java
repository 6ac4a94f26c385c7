/*
 * Read-only price entry for one VIP type: its id, type name, float price and int score.
 */
package com.rennovex.carpp.entity;

public class CustomerTypePriceList {
	private int vipTypeId;
	private String vipType;
	private float price;
	private int score;

	public int getVipTypeId() {
		return vipTypeId;
	}

	public String getVipType() {
		return vipType;
	}

	public float getPrice() {
		return price;
	}

	public int getScore() {
		return score;
	}
}
