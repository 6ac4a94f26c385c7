/*
 * One card held by a user: its ApplyItem list, status, card type name, validity, remark, account,
 * type code and id, all read-only.
 */
package com.rennovex.carpp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, and its ApplyItem elements are Serializable too, so an entry can be serialized
 * together with its list.
 */
public class CardsList implements Serializable {
	private List<ApplyItem> applyItem;
	private int status;
	private String cardType;
	private String validity;
	private String remark;
	private String cardAccount;
	private int type;
	private int cardId;

	public List<ApplyItem> getApplyItem() {
		return applyItem;
	}

	public int getStatus() {
		return status;
	}

	public String getCardType() {
		return cardType;
	}

	public String getValidity() {
		return validity;
	}

	public String getRemark() {
		return remark;
	}

	public String getCardAccount() {
		return cardAccount;
	}

	public int getType() {
		return type;
	}

	public int getCardId() {
		return cardId;
	}
}
