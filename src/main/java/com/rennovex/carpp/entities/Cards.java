/*
 * Mutable holder for one card: id, account, card type and validity strings, int status and type
 * codes, and a list of ApplyItem2 entries.
 */
package com.rennovex.carpp.entities;

import java.util.List;

public class Cards {
	private int cardId;

	public void setCardId(int cardId) {
		this.cardId = cardId;
	}

	public int getCardId() {
		return cardId;
	}

	private String cardAccount;

	public void setCardAccount(String cardAccount) {
		this.cardAccount = cardAccount;
	}

	public String getCardAccount() {
		return cardAccount;
	}

	private String cardType;

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCardType() {
		return cardType;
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

	/**
	 * The list is stored and returned by reference, so changes a caller makes after setApplyItem
	 * show through getApplyItem; it is null until set.
	 */
	private List<ApplyItem2> applyItem;

	public void setApplyItem(List<ApplyItem2> applyItem) {
		this.applyItem = applyItem;
	}

	public List<ApplyItem2> getApplyItem() {
		return applyItem;
	}

}
