/*
 * Gathers the fields of one printed record: store name and phone, car and contact details, record
 * number, dates, VIP type, lists of prestore and card payments, the Project services, and several
 * price strings. Every amount is a String, so values print as given with no number formatting
 * here. The first ten fields, storeName through prestoreAccount, have setters and can be filled in
 * by callers; the rest are read-only.
 */
package com.rennovex.carpp.entity;

import java.util.List;

public class PrintInfo {
	private String storeName;
	private String storePhone;
	private String carType;
	private String remark;
	/**
	 * setTotal stores whatever text it is given, with no check that the text is numeric.
	 */
	private String total;
	private String carPhone;
	private String cancelDate;
	private String recordNumber;
	private String registerName;
	private String prestoreAccount;
	private String carNum;
	private String startDate;
	private String vipType;
	/**
	 * PayPrestoreInfo extends PayPrestore and adds nothing, so each entry holds exactly
	 * PayPrestore's data.
	 */
	private List<PayPrestoreInfo> payPrestores;
	/**
	 * PayCardsInfo extends PayCards and adds nothing, so each entry holds exactly PayCards' data.
	 */
	private List<PayCardsInfo> payCards;
	private String endDate;
	private String payDate;
	private List<Project> services;
	/**
	 * privilege and the card, prestore, credit and currency prices are Strings with no setters;
	 * each is printed as it was received.
	 */
	private String privilege;
	private String cardPrice;
	private String prestorePrice;
	private String creditPrice;
	private String currencyPrice;
	private String wxChat;

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStorePhone() {
		return storePhone;
	}

	public void setStorePhone(String storePhone) {
		this.storePhone = storePhone;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getCarPhone() {
		return carPhone;
	}

	public void setCarPhone(String carPhone) {
		this.carPhone = carPhone;
	}

	public String getCancelDate() {
		return cancelDate;
	}

	public void setCancelDate(String cancelDate) {
		this.cancelDate = cancelDate;
	}

	public String getRecordNumber() {
		return recordNumber;
	}

	public void setRecordNumber(String recordNumber) {
		this.recordNumber = recordNumber;
	}

	public String getRegisterName() {
		return registerName;
	}

	public void setRegisterName(String registerName) {
		this.registerName = registerName;
	}

	public String getPrestoreAccount() {
		return prestoreAccount;
	}

	public void setPrestoreAccount(String prestoreAccount) {
		this.prestoreAccount = prestoreAccount;
	}

	public String getCarNum() {
		return carNum;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getVipType() {
		return vipType;
	}

	public List<PayPrestoreInfo> getPayPrestores() {
		return payPrestores;
	}

	public List<PayCardsInfo> getPayCards() {
		return payCards;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getPayDate() {
		return payDate;
	}

	public List<Project> getServices() {
		return services;
	}

	public String getPrivilege() {
		return privilege;
	}

	public String getCardPrice() {
		return cardPrice;
	}

	public String getPrestorePrice() {
		return prestorePrice;
	}

	public String getCreditPrice() {
		return creditPrice;
	}

	public String getCurrencyPrice() {
		return currencyPrice;
	}

	public String getWxChat() {
		return wxChat;
	}
}
