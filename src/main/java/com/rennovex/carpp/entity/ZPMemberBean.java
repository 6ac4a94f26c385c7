/*
 * Holds one staff assignment for an order detail line: who handled the work and who made the sale,
 * with each person's name, id and type. It also carries a selection flag, a commission amount and
 * a wage payout mode. It is Serializable, so the whole object can be passed as one value, and it
 * has no logic beyond plain accessors.
 */
package com.rennovex.carpp.entity;

import java.io.Serializable;

public class ZPMemberBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String handlerMemberId;
	private String handlerMember;
	private int handlerTypeId;
	private int burId;//订单明细id
	private String handlerType;
	private String saleMemberName;
	private String saleType;
	private int saleTypeId;
	private int saleMemberId;
	/**
	 * Starts false, so a new assignment is unselected until setCheck(true) is called.
	 */
	private boolean isCheck=false;
	/**
	 * Stored as a float, so amounts carry binary rounding rather than exact cents.
	 */
	private float comissionPrice;//提成金额
	private int workMoneyType;//工资发放方式
	

 
	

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
	/**
	 * The accessor is named isCheck and the setter setCheck, following the boolean naming pattern
	 * for the isCheck field.
	 */
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	/**
	 * A static accessor over the serialization constant; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getHandlerMemberId() {
		return handlerMemberId;
	}
	public void setHandlerMemberId(String handlerMemberId) {
		this.handlerMemberId = handlerMemberId;
	}
	public String getHandlerMember() {
		return handlerMember;
	}
	public void setHandlerMember(String handlerMember) {
		this.handlerMember = handlerMember;
	}
	public int getHandlerTypeId() {
		return handlerTypeId;
	}
	public void setHandlerTypeId(int handlerTypeId) {
		this.handlerTypeId = handlerTypeId;
	}
	public int getBurId() {
		return burId;
	}
	public void setBurId(int burId) {
		this.burId = burId;
	}
	public String getHandlerType() {
		return handlerType;
	}
	public void setHandlerType(String handlerType) {
		this.handlerType = handlerType;
	}
	public String getSaleMemberName() {
		return saleMemberName;
	}
	public void setSaleMemberName(String saleMemberName) {
		this.saleMemberName = saleMemberName;
	}
	public String getSaleType() {
		return saleType;
	}
	public void setSaleType(String saleType) {
		this.saleType = saleType;
	}
	public int getSaleTypeId() {
		return saleTypeId;
	}
	public void setSaleTypeId(int saleTypeId) {
		this.saleTypeId = saleTypeId;
	}
	public int getSaleMemberId() {
		return saleMemberId;
	}
	public void setSaleMemberId(int saleMemberId) {
		this.saleMemberId = saleMemberId;
	}
	/**
	 * Prints only the handler and sale fields plus burId; isCheck, comissionPrice and
	 * workMoneyType are left out of the text.
	 */
	@Override
	public String toString() {
		return "ZPMemberBean [handlerMemberId=" + handlerMemberId
				+ ", handlerMember=" + handlerMember + ", handlerTypeId="
				+ handlerTypeId + ", burId=" + burId + ", handlerType="
				+ handlerType + ", saleMemberName=" + saleMemberName
				+ ", saleType=" + saleType + ", saleTypeId=" + saleTypeId
				+ ", saleMemberId=" + saleMemberId + "]";
	}
	
	

}
