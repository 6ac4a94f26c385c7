/*
 * Holds one recharge card row for display or transfer: card identity, holder name and phone, card
 * type, validity, status fields, the plate number, store name, and attached lists of apply items
 * and cars. The javax.persistence @Column annotations name the column each field maps to. Nothing
 * is computed here. Each field is read and written only through its paired getter and setter.
 */
package com.rennovex.carpp.entity;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Column;

public class SelectRechargeCard implements Serializable{
	@Column(name = "cardId")
	private int cardId;
	@Column(name = "cardAccount")
	private String cardAccount;
	@Column(name = "name")
	private String name;
	@Column(name = "phone")
	private String phone;
	@Column(name = "cardType")
	private String cardType;
	@Column(name = "validity")
	private String validity;
	@Column(name = "verificationStatus")
	private int verificationStatus=0;
	public void setCardId(int cardId) {
		this.cardId = cardId;
	}
	public int getCardId() {
		return cardId;
	}
	public void setCardAccount(String cardAccount) {
		this.cardAccount = cardAccount;
	}
	public String getCardAccount() {
		return cardAccount;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPhone() {
		return phone;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public String getCardType() {
		return cardType;
	}
	public void setValidity(String validity) {
		this.validity = validity;
	}
	public String getValidity() {
		return validity;
	}
	private List<com.rennovex.carpp.entities.ApplyItem> applyItem;
	public void setApplyItem(List<com.rennovex.carpp.entities.ApplyItem> applyItem) {
		this.applyItem = applyItem;
	}
	public List<com.rennovex.carpp.entities.ApplyItem> getApplyItem() {
		return applyItem;
	}
	@Column(name="status")
	private int status;
	public void setStatus(int status) {
		this.status = status;
	}
	public int getStatus() {
		return status;
	}
	@Column(name="carnum")
	private String carnum="";
	public String getCarnum() {
		return carnum;
	}
	public void setCarnum(String carnum) {
		this.carnum = carnum;
	}
	@Column(name = "cars")
	private List<Cars> cars;
	public List<Cars> getCars() {
		return cars;
	}
	public void setCars(List<Cars> cars) {
		this.cars = cars;
	}
	public int getVerificationStatus() {
		return verificationStatus;
	}
	public void setVerificationStatus(int verificationStatus) {
		this.verificationStatus = verificationStatus;
	}
	@Column(name="storeName")
	private String storeName="";
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
}
