/*
 * Serializable, read-only account record: price, id, account and account name, holder name, phone,
 * status, store name and the linked Cars.
 */
package com.rennovex.carpp.entity;

import java.io.Serializable;
import java.util.List;

public class CreditUser implements Serializable {
	private double price;
	private int id;
	private String account;
	private String accountName;
	private String name;
	private String phone;
	private int status;
	private String storeName;
	/**
	 * Serializing this object also serializes the list. Cars implements Serializable, but the
	 * concrete List behind this field must be serializable too.
	 */
	private List<Cars> cars;

	public double getPrice() {
		return price;
	}

	public int getId() {
		return id;
	}

	public String getAccount() {
		return account;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public int getStatus() {
		return status;
	}

	public String getStoreName() {
		return storeName;
	}

	public List<Cars> getCars() {
		return cars;
	}
}
