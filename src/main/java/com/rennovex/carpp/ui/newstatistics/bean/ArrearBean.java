/*
 * Holds arrears totals in one serializable object: the amount still owed and the amount repaid
 * today as text, with their counts as ints. Until set, the strings are null and the counts are 0.
 */
package com.rennovex.carpp.ui.newstatistics.bean;

import java.io.Serializable;

/** 欠款类 **/
public class ArrearBean implements Serializable{
	
	/**
	 * Kept as text, so callers must parse it before doing any arithmetic.
	 */
	private String arrearMoney;//待收欠款金额
	private String repayMoney;//本日还款的金额
	private int arrearCount;//待收欠款数量
	private int repayCount;//本日还款数量
	
	public ArrearBean(){}
	
	public String getArrearMoney() {
		return arrearMoney;
	}
	public void setArrearMoney(String arrearMoney) {
		this.arrearMoney = arrearMoney;
	}
	public String getRepayMoney() {
		return repayMoney;
	}
	public void setRepayMoney(String repayMoney) {
		this.repayMoney = repayMoney;
	}
	public int getArrearCount() {
		return arrearCount;
	}
	public void setArrearCount(int arrearCount) {
		this.arrearCount = arrearCount;
	}
	public int getRepayCount() {
		return repayCount;
	}
	public void setRepayCount(int repayCount) {
		this.repayCount = repayCount;
	}
}
