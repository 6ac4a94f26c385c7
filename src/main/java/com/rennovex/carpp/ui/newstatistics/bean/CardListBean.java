/*
 * Holds the cardList property, a list of CardBean, with a plain getter and setter; the setter
 * keeps the given list itself.
 */
package com.rennovex.carpp.ui.newstatistics.bean;

import java.util.List;

public class CardListBean {
	private List<CardBean> cardList;

	public List<CardBean> getCardList() {
		return cardList;
	}

	public void setCardList(List<CardBean> cardList) {
		this.cardList = cardList;
	}
}
