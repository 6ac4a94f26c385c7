/*
 * Holds stored-value card statistics: two boxed Long counts for new and expiring cards and two
 * float amounts, all printed by toString.
 */
package com.rennovex.carpp.entity;

public class CountStoredCard {
	private Long newCard;// 新增储值卡
	private Long outdatedCord;// 该计会过期储值卡
	/**
	 * Amounts are float, and at 1000000 neighbouring float values are 0.0625 apart, so cents are
	 * no longer exact at that size.
	 */
	private float used;// 累计还款金额
	private float recharge;// 满欠额

	public Long getNewCard() {
		return newCard;
	}

	public void setNewCard(Long newCard) {
		this.newCard = newCard;
	}

	public Long getOutdatedCord() {
		return outdatedCord;
	}

	public void setOutdatedCord(Long outdatedCord) {
		this.outdatedCord = outdatedCord;
	}

	public float getUsed() {
		return used;
	}

	public void setUsed(float used) {
		this.used = used;
	}

	public float getRecharge() {
		return recharge;
	}

	public void setRecharge(float recharge) {
		this.recharge = recharge;
	}

	@Override
	public String toString() {
		return "CountStoredCard [newCard=" + newCard + ",outdatedCord="
				+ outdatedCord + ",used=" + used + ",recharge=" + recharge
				+ "]";
	}

}
