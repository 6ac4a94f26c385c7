/*
 * A plain bean for one account type, holding its name, numeric id and price as a float. Every
 * field has both a getter and a setter, so callers can fill it or change it freely.
 */
package com.rennovex.carpp.entity;

public class AccountTypeBean {
	private String accountTypeName;
	private int accountTypeId;
	private float price;

	public String getAccountTypeName() {
		return accountTypeName;
	}

	public void setAccountTypeName(String accountTypeName) {
		this.accountTypeName = accountTypeName;
	}

	public int getAccountTypeId() {
		return accountTypeId;
	}

	public void setAccountTypeId(int accountTypeId) {
		this.accountTypeId = accountTypeId;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}
}
