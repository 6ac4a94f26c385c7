/*
 * Mutable holder for one Arears entry: an id, an account string, a total amount as a double, and
 * int status and type codes. Setters store values as given with no range checks, and unset fields
 * stay 0 or null.
 */
package com.rennovex.carpp.entities;

public class Arears {
	private int arearsId;

	public void setArearsId(int arearsId) {
		this.arearsId = arearsId;
	}

	public int getArearsId() {
		return arearsId;
	}

	private String arearsAccount;

	public void setArearsAccount(String arearsAccount) {
		this.arearsAccount = arearsAccount;
	}

	public String getArearsAccount() {
		return arearsAccount;
	}

	private double arearsTotalPrice;

	public void setArearsTotalPrice(double arearsTotalPrice) {
		this.arearsTotalPrice = arearsTotalPrice;
	}

	public double getArearsTotalPrice() {
		return arearsTotalPrice;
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
