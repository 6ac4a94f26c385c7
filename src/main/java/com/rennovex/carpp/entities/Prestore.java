/*
 * Mutable holder for one prestore account: an id, an account string, the remaining balance as a
 * double, a validity string, and int status and type codes. Instances fill the prestore list of
 * SelectCarCheckMethods, and PayPrestore repeats these fields and adds contact and store data.
 */
package com.rennovex.carpp.entities;

public class Prestore {
	private int prestoreId;

	public void setPrestoreId(int prestoreId) {
		this.prestoreId = prestoreId;
	}

	public int getPrestoreId() {
		return prestoreId;
	}

	private String prestoreAccount;

	public void setPrestoreAccount(String prestoreAccount) {
		this.prestoreAccount = prestoreAccount;
	}

	public String getPrestoreAccount() {
		return prestoreAccount;
	}

	/**
	 * Defaults to 0.0 until set, so an unset balance looks the same as a zero one.
	 */
	private double prestoreRemainPrice;

	public void setPrestoreRemainPrice(double prestoreRemainPrice) {
		this.prestoreRemainPrice = prestoreRemainPrice;
	}

	public double getPrestoreRemainPrice() {
		return prestoreRemainPrice;
	}

	private String validity;

	public void setValidity(String validity) {
		this.validity = validity;
	}

	public String getValidity() {
		return validity;
	}

	private int status;

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	private int type;

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

}
