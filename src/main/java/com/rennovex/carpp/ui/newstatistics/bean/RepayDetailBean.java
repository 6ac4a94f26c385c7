/*
 * Mutable holder for one repayment that RepayAdapter reads: five String fields plus repayMoney,
 * the only number.
 */
package com.rennovex.carpp.ui.newstatistics.bean;

/**
 * One repayment row in RepayDetailListBean: when, for which car, owner and order, how much was
 * repaid and who took it.
 */
public class RepayDetailBean {
	/**
	 * createTime is kept and shown as received, with no date parsing.
	 */
	private String createTime;
	private String arrearName;
	private String arrearCar;
	private String orderNum;
	/**
	 * A float rather than text like the other amounts in this package, so an unset value is 0.0,
	 * not null.
	 */
	private float repayMoney;
	private String settleBy;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getArrearName() {
		return arrearName;
	}

	public void setArrearName(String arrearName) {
		this.arrearName = arrearName;
	}

	public String getArrearCar() {
		return arrearCar;
	}

	public void setArrearCar(String arrearCar) {
		this.arrearCar = arrearCar;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public float getRepayMoney() {
		return repayMoney;
	}

	public void setRepayMoney(float repayMoney) {
		this.repayMoney = repayMoney;
	}

	public String getSettleBy() {
		return settleBy;
	}

	public void setSettleBy(String settleBy) {
		this.settleBy = settleBy;
	}
}
