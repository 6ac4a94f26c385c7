/*
 * Carries one membership type option: its numeric id, display name and price. Implements
 * Serializable with a fixed serialVersionUID, and toString prints id, type and price in that
 * order.
 */
package com.rennovex.carpp.entity;

import java.io.Serializable;

public class SelectVipType implements Serializable{

	private static final long serialVersionUID = 1L;
	/**价格**/
	private float price;
	/**会员类型id**/
	private int vipTypeId;
	/**会员类型**/
	private String vipType;
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public int getVipTypeId() {
		return vipTypeId;
	}
	public void setVipTypeId(int vipTypeId) {
		this.vipTypeId = vipTypeId;
	}
	public String getVipType() {
		return vipType;
	}
	public void setVipType(String vipType) {
		this.vipType = vipType;
	}
	@Override
	public String toString() {
		return "SelectVipType [vipTypeId=" + vipTypeId
				+ ", vipType=" + vipType + ", price=" + price + "]";
	}
	
	
}
