/*
 * Serializable, read-only prestore account record: account, holder name and phone, a double price,
 * validity text, int status, prestore type, store name, linked Cars and prestoreId. It has the
 * same account and car-list shape as CreditUser, with validity, prestore type and prestoreId in
 * place of CreditUser's id and account name.
 */
package com.rennovex.carpp.entity;

import java.io.Serializable;
import java.util.List;

public class SelectRechargePrestore implements Serializable {
	private String prestoreAccount;
	private String name;
	private String phone;
	private double price;
	private String validity;
	private int status;
	private String prestoreType;
	private String storeName;
	private List<Cars> cars;
	private int prestoreId;

	public String getPrestoreAccount() {
		return prestoreAccount;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public double getPrice() {
		return price;
	}

	public String getValidity() {
		return validity;
	}

	public int getStatus() {
		return status;
	}

	public String getPrestoreType() {
		return prestoreType;
	}

	public String getStoreName() {
		return storeName;
	}

	public List<Cars> getCars() {
		return cars;
	}

	public int getPrestoreId() {
		return prestoreId;
	}
}
