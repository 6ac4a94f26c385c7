/*
 * A bank's id and name, both read-only.
 */
package com.rennovex.carpp.entity;

public class BankType {
	private int bankId;
	private String bankName;

	public int getBankId() {
		return bankId;
	}

	public String getBankName() {
		return bankName;
	}
}
