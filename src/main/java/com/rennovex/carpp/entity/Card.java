/*
 * A card's id and type code, both readable and writable.
 */
package com.rennovex.carpp.entity;

public class Card {
	private int cardId;
	private int type;

	public int getCardId() {
		return cardId;
	}

	public void setCardId(int cardId) {
		this.cardId = cardId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
