/*
 * Holds today's income summary for display: a new order count, the latest order text, and goods,
 * commission, ETC commission, total and turnover gains. The comment above the fields shows a
 * sample payload with these keys. The gains stay as strings, such as "456.56", so the class does
 * no number parsing or rounding. toString lists all seven fields.
 */
package com.rennovex.carpp.entity;

public class TodayIncomeInfo {
	/**
	 *  "newOrderCount": 66,
	 "newOrderInfo": "最新订单: 买保养套餐",
	 "goodsGains": "456.56",
	 "commissionGains": "3215",
	 "etcCommissionGains": "30",
	 "totalGains": "3.43",
	 "turnoverTotalGains": "3.43"
	 */
	private int newOrderCount;
	/**
	 * Free text such as the sample "最新订单: 买保养套餐", shown as received.
	 */
	private String newOrderInfo;
	private String goodsGains;
	private String commissionGains;
	private String etcCommissionGains;
	private String totalGains;
	/**
	 * Set and read separately from totalGains; nothing here derives one from the other, though the
	 * sample gives both as "3.43".
	 */
	private String turnoverTotalGains;

	public String getTurnoverTotalGains() {
		return turnoverTotalGains;
	}
	public void setTurnoverTotalGains(String turnoverTotalGains) {
		this.turnoverTotalGains = turnoverTotalGains;
	}
	public int getNewOrderCount() {
		return newOrderCount;
	}

	public void setNewOrderCount(int newOrderCount) {
		this.newOrderCount = newOrderCount;
	}

	public String getNewOrderInfo() {
		return newOrderInfo;
	}

	public void setNewOrderInfo(String newOrderInfo) {
		this.newOrderInfo = newOrderInfo;
	}

	public String getGoodsGains() {
		return goodsGains;
	}

	public void setGoodsGains(String goodsGains) {
		this.goodsGains = goodsGains;
	}

	public String getCommissionGains() {
		return commissionGains;
	}

	public void setCommissionGains(String commissionGains) {
		this.commissionGains = commissionGains;
	}

	public String getEtcCommissionGains() {
		return etcCommissionGains;
	}

	public void setEtcCommissionGains(String etcCommissionGains) {
		this.etcCommissionGains = etcCommissionGains;
	}

	public String getTotalGains() {
		return totalGains;
	}

	public void setTotalGains(String totalGains) {
		this.totalGains = totalGains;
	}


	@Override
	public String toString() {
		return "TodayIncomeInfo [newOrderCount=" + newOrderCount
				+ ", newOrderInfo=" + newOrderInfo + ", goodsGains="
				+ goodsGains + ", commissionGains=" + commissionGains
				+ ", etcCommissionGains=" + etcCommissionGains
				+ ", totalGains=" + totalGains + ", turnoverTotalGains=" + turnoverTotalGains + "]";
	}
	
	
	
}
