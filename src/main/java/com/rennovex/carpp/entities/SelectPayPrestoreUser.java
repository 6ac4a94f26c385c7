/*
 * Holds one prestore record: account, name, phone, price, type, store, status and verification
 * status. Most fields have only getters; carnum and verificationStatus are the only ones with
 * setters. Mapping is declared twice, with JPA annotations naming each column and an ORMLite
 * DatabaseField on id alone.
 */
package com.rennovex.carpp.entities;

import com.j256.ormlite.field.DatabaseField;
import javax.persistence.Column;
import javax.persistence.Entity;

/**
 * The JPA entity is named prestore, and each Column maps a field to a column of the same name.
 */
@Entity(name = "prestore")
public class SelectPayPrestoreUser {
	/**
	 * ORMLite generates id on insert; no getter or setter exposes it.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@Column(name = "carnum")
	private String carnum;
	@Column(name = "prestoreAccount")
	private String prestoreAccount;
	@Column(name = "name")
	private String name;
	@Column(name = "phone")
	private String phone;
	@Column(name = "price")
	private double price;
	@Column(name = "status")
	private int status;
	@Column(name = "prestoreType")
	private String prestoreType;
	@Column(name = "storeName")
	private String storeName;
	@Column(name = "prestoreId")
	private int prestoreId;
	@Column(name = "verificationStatus")
	private int verificationStatus;

	/**
	 * carnum has a setter but no getter in this class.
	 */
	public void setCarnum(String carnum) {
		this.carnum = carnum;
	}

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

	public int getStatus() {
		return status;
	}

	public String getPrestoreType() {
		return prestoreType;
	}

	public String getStoreName() {
		return storeName;
	}

	public int getPrestoreId() {
		return prestoreId;
	}

	public int getVerificationStatus() {
		return verificationStatus;
	}

	public void setVerificationStatus(int verificationStatus) {
		this.verificationStatus = verificationStatus;
	}
}
