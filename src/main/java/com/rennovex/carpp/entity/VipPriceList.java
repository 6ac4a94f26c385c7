/*
 * Serializable read-only pair: an int vipTypeId and its price, kept as text rather than a number.
 */
package com.rennovex.carpp.entity;

import java.io.Serializable;

public class VipPriceList implements Serializable {
	private int vipTypeId;
	private String price;

	public int getVipTypeId() {
		return vipTypeId;
	}

	public String getPrice() {
		return price;
	}
}
