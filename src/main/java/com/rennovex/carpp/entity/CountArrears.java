/*
 * Holds arrears totals for a statistics view: a boxed Long and two float amounts, all printed by
 * toString.
 */
package com.rennovex.carpp.entity;

public class CountArrears {
	/**
	 * As a boxed Long this may be null, and toString then prints null.
	 */
	private Long newAccount;// 累计欠款
	private float used;// 累计还款
	private float recharge;// 满欠额

	public Long getNewAccount() {
		return newAccount;
	}

	public void setNewAccount(Long newAccount) {
		this.newAccount = newAccount;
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
		return "CountArrears [newAccount=" + newAccount + ",used=" + used
				+ ",recharge=" + recharge + "]";
	}

}
