/*
 * Holds one card record as eleven String fields, from cardTpyeName to cardPrice, plus serviceList
 * and goodsList, which reuse XiaoFeiBean's nested row types so YyeDetailTaoProjectAdapter and
 * YyeDetailTaoGoodAdapter can draw them directly. All values stay text; nothing is parsed, summed
 * or checked.
 */
package com.rennovex.carpp.ui.newstatistics.bean;

import java.util.List;

public class TaocardBean {
	private String cardTpyeName;
	private String cardDate;
	private String cardPhone;
	/**
	 * validityTime is text as well; no date check happens here.
	 */
	private String validityTime;
	private String bindCars;
	private String operator;
	private String cardName;
	/**
	 * discount, cash, card and cardPrice are strings, so any arithmetic on them needs the caller
	 * to parse them first.
	 */
	private String discount;
	private String cash;
	private String card;
	private String cardPrice;
	/**
	 * Named serviceList but typed as project rows; code binding JSON by property name has to use
	 * the key serviceList for them.
	 */
	private List<XiaoFeiBean.ProjectList> serviceList;
	/**
	 * Either list stays null if never set, so a reader cannot assume an empty list.
	 */
	private List<XiaoFeiBean.GoodsList> goodsList;

	public String getCardTpyeName() {
		return cardTpyeName;
	}

	public void setCardTpyeName(String cardTpyeName) {
		this.cardTpyeName = cardTpyeName;
	}

	public String getCardDate() {
		return cardDate;
	}

	public void setCardDate(String cardDate) {
		this.cardDate = cardDate;
	}

	public String getCardPhone() {
		return cardPhone;
	}

	public void setCardPhone(String cardPhone) {
		this.cardPhone = cardPhone;
	}

	public String getValidityTime() {
		return validityTime;
	}

	public void setValidityTime(String validityTime) {
		this.validityTime = validityTime;
	}

	public String getBindCars() {
		return bindCars;
	}

	public void setBindCars(String bindCars) {
		this.bindCars = bindCars;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getCash() {
		return cash;
	}

	public void setCash(String cash) {
		this.cash = cash;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getCardPrice() {
		return cardPrice;
	}

	public void setCardPrice(String cardPrice) {
		this.cardPrice = cardPrice;
	}

	public List<XiaoFeiBean.ProjectList> getServiceList() {
		return serviceList;
	}

	public void setServiceList(List<XiaoFeiBean.ProjectList> serviceList) {
		this.serviceList = serviceList;
	}

	public List<XiaoFeiBean.GoodsList> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<XiaoFeiBean.GoodsList> goodsList) {
		this.goodsList = goodsList;
	}
}
