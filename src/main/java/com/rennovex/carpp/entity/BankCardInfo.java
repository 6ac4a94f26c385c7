/*
 * Read-only bank card details: the bank id and name, the bank type id and the card type.
 */
package com.rennovex.carpp.entity;

public class BankCardInfo {
	private int bankId;
	private String bankName;
	private int bankTypeId;
	private String cardType;

	public int getBankId() {
		return bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public int getBankTypeId() {
		return bankTypeId;
	}

	public String getCardType() {
		return cardType;
	}
}
