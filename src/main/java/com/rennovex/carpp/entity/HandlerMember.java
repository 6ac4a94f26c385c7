/*
 * Describes one handler staff member for selection: id, name, a selection flag, and a per-member
 * commission amount that applies when workMoneyType marks it as set individually. It is
 * Serializable for passing in serialized data.
 */
package com.rennovex.carpp.entity;

import java.io.Serializable;

public class HandlerMember  implements  Serializable{
	private int handlerMemberId;
	private String handlerMember;
	/**
	 * An unset int is 0, which is neither of the two noted values.
	 */
	private int isSelected;// 是否已被选1存在，2不存在
	private int workMoneyType; // 单独设置提成（1是 2否）
	private float comissionPrice; // 提成金额

	public int getWorkMoneyType() {
		return workMoneyType;
	}

	public void setWorkMoneyType(int workMoneyType) {
		this.workMoneyType = workMoneyType;
	}

	public float getComissionPrice() {
		return comissionPrice;
	}

	public void setComissionPrice(float comissionPrice) {
		this.comissionPrice = comissionPrice;
	}

	public int getHandlerMemberId() {
		return handlerMemberId;
	}

	public void setHandlerMemberId(int handlerMemberId) {
		this.handlerMemberId = handlerMemberId;
	}

	public String getHandlerMember() {
		return handlerMember;
	}

	public void setHandlerMember(String handlerMember) {
		this.handlerMember = handlerMember;
	}

	public int getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Prints only the id, name and selection flag; the commission type and amount are left out.
	 */
	@Override
	public String toString() {
		return "HandlerMember [handlerMemberId=" + handlerMemberId
				+ ", handlerMember=" + handlerMember + ", isSelected="
				+ isSelected + "]";
	}

}
