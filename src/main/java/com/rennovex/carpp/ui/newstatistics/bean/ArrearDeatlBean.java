/*
 * Describes one arrears record: its creation time, the debtor and car, the order number, who
 * settled it, a numeric status and two float amounts. Each get/set pair stores and returns the
 * value unchanged, with no checks.
 */
package com.rennovex.carpp.ui.newstatistics.bean;

/** 欠款明细 **/
public class ArrearDeatlBean {
	
	private String createTime;
	private String arrearName;
	/**
	 * A plain int with no meaning assigned here; it is 0 until set.
	 */
	private int status;
	private float arrearTotalMoney;
	private String orderNum;
	private String arrearCar;
	private String settleBy;
	/**
	 * Kept separate from arrearTotalMoney; nothing here links the two or checks one against the
	 * other.
	 */
	private float arrearMoney;
	
	public ArrearDeatlBean(){}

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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public float getArrearTotalMoney() {
		return arrearTotalMoney;
	}

	public void setArrearTotalMoney(float arrearTotalMoney) {
		this.arrearTotalMoney = arrearTotalMoney;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getArrearCar() {
		return arrearCar;
	}

	public void setArrearCar(String arrearCar) {
		this.arrearCar = arrearCar;
	}

	public String getSettleBy() {
		return settleBy;
	}

	public void setSettleBy(String settleBy) {
		this.settleBy = settleBy;
	}

	public float getArrearMoney() {
		return arrearMoney;
	}

	public void setArrearMoney(float arrearMoney) {
		this.arrearMoney = arrearMoney;
	}
	
	
	
	
}
