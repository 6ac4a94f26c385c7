/*
 * Plain holder of six String values with one getter and setter each: receiveTurnover, serviceTime,
 * and two pairs of persent and price, the second pair prefixed card. Every value stays text, so no
 * share or amount is computed or checked here and a setter stores whatever string it gets.
 */
package com.rennovex.carpp.ui.newstatistics.bean;

public class ReceiveBean {
	private String receiveTurnover;
	private String serviceTime;
	private String persent;
	private String price;
	private String cardPersent;
	private String cardPrice;

	public String getReceiveTurnover() {
		return receiveTurnover;
	}

	public void setReceiveTurnover(String receiveTurnover) {
		this.receiveTurnover = receiveTurnover;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public String getPersent() {
		return persent;
	}

	public void setPersent(String persent) {
		this.persent = persent;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCardPersent() {
		return cardPersent;
	}

	public void setCardPersent(String cardPersent) {
		this.cardPersent = cardPersent;
	}

	public String getCardPrice() {
		return cardPrice;
	}

	public void setCardPrice(String cardPrice) {
		this.cardPrice = cardPrice;
	}
}
