/*
 * Pairs a card type's name and id with two int counts, newAdd and overDue. Until set, the name is
 * null and the counts are 0.
 */
package com.rennovex.carpp.ui.newstatistics.bean;

/** 不同卡类型的新增过期的Bean **/
public class CardBean {

	private String cardTypeName;
	private int newAdd;
	/**
	 * Stored alongside the name; nothing here requires the id and name to agree.
	 */
	private int cardTypeId;
	private int overDue;

	public CardBean() {
	}

	public String getCardTypeName() {
		return cardTypeName;
	}

	public void setCardTypeName(String cardTypeName) {
		this.cardTypeName = cardTypeName;
	}

	public int getNewAdd() {
		return newAdd;
	}

	public void setNewAdd(int newAdd) {
		this.newAdd = newAdd;
	}

	public int getCardTypeId() {
		return cardTypeId;
	}

	public void setCardTypeId(int cardTypeId) {
		this.cardTypeId = cardTypeId;
	}

	public int getOverDue() {
		return overDue;
	}

	public void setOverDue(int overDue) {
		this.overDue = overDue;
	}

}
