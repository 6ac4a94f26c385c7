/*
 * Carries one income summary: several money totals kept as strings, two int flags, a count of
 * matching orders, and three separate order lists for plain, ETC and turnover records. Every field
 * is set and read through plain accessors with no checks, so nothing ties the totals to the lists,
 * and whoever fills the object keeps them consistent. Each field carries a JPA column name
 * identical to its own field name.
 */
package com.rennovex.carpp.entity;

import java.util.List;

import javax.persistence.Column;

public class PartsIncome {
	
	/**
	 * The amounts are strings, so any summing or comparing needs parsing first, and null stays
	 * possible because no setter rejects it.
	 */
	@Column(name="goodsGains")
	private String  goodsGains;//商品提成
	
	@Column(name="commissionGains")
	private String commissionGains;//提成
	
	@Column(name="etcCommissionGains")
	private String etcCommissionGains;//ETC提成
	
	@Column(name="totalGains")
	private String totalGains;//总收益
	
	/**
	 * Both flags are stored as raw ints with no range check, so any value a caller sets is kept as
	 * is.
	 */
	@Column(name="isCashRecord")
	private int isCashRecord;//是否有提现记录
	
	@Column(name="isBindBank")
	private int isBindBank;//是否绑定银行卡
	
	/**
	 * Set independently of the lists, so it need not equal data.size() or the length of any other
	 * list here.
	 */
	@Column(name="totalCount")
	private int totalCount;//符合条件的单总数
	
	@Column(name="accountBalance")
	private String accountBalance;//账户总余额
	
	@Column(name="turnoverTotalGains")
	private String turnoverTotalGains;//成交流水统计中的总流水
	
	@Column(name="data")
	private List<PartsOrder> data;
	
	@Column(name="etcData")
	private List<ETCIncomeOrder> etcData;
	
	@Column(name="turnoverData")
	private List<TurnoverIncomeOrder> turnoverData;
	
	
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

	public String getTotalGains() {
		return totalGains;
	}

	public void setTotalGains(String totalGains) {
		this.totalGains = totalGains;
	}

	public int getIsCashRecord() {
		return isCashRecord;
	}

	public void setIsCashRecord(int isCashRecord) {
		this.isCashRecord = isCashRecord;
	}

	public int getIsBindBank() {
		return isBindBank;
	}

	public void setIsBindBank(int isBindBank) {
		this.isBindBank = isBindBank;
	}

	
	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it show up in this
	 * object.
	 */
	public List<PartsOrder> getData() {
		return data;
	}

	public void setData(List<PartsOrder> data) {
		this.data = data;
	}

	public String getAccountBalance() {
		return accountBalance;
	}

	public void setAccountBalance(String accountBalance) {
		this.accountBalance = accountBalance;
	}

	public List<ETCIncomeOrder> getEtcData() {
		return etcData;
	}

	public void setEtcData(List<ETCIncomeOrder> etcData) {
		this.etcData = etcData;
	}

	public String getEtcCommissionGains() {
		return etcCommissionGains;
	}

	public void setEtcCommissionGains(String etcCommissionGains) {
		this.etcCommissionGains = etcCommissionGains;
	}

	public String getTurnoverTotalGains() {
		return turnoverTotalGains;
	}

	public void setTurnoverTotalGains(String turnoverTotalGains) {
		this.turnoverTotalGains = turnoverTotalGains;
	}

	public List<TurnoverIncomeOrder> getTurnoverData() {
		return turnoverData;
	}

	public void setTurnoverData(List<TurnoverIncomeOrder> turnoverData) {
		this.turnoverData = turnoverData;
	}

	@Override
	public String toString() {
		// Prints every field, and the lists are printed through their own toString, so a long list
		// makes a long string.
		return "PartsIncome [goodsGains=" + goodsGains + ", commissionGains=" + commissionGains + ", etcCommissionGains="
				+ etcCommissionGains + ", totalGains=" + totalGains + ", isCashRecord=" + isCashRecord + ", isBindBank="
				+ isBindBank + ", totalCount=" + totalCount + ", accountBalance=" + accountBalance
				+ ", turnoverTotalGains=" + turnoverTotalGains + ", data=" + data + ", etcData=" + etcData
				+ ", turnoverData=" + turnoverData + "]";
	}

	
	
}
