/*
 * Collects turnover statistics: total flow, gross profit, cost, the split by card, cash, arrears
 * and WeChat payments, a service count, and lists of Business and Goods rows. Every figure is
 * stored as the caller sets it; nothing here adds up the payment parts or checks them against the
 * turnover.
 */
package com.rennovex.carpp.entity;

import java.util.List;

public class CountTurnOver {
	private float turnover; // 流水金额
	private float gross; // 营业毛利
	private float offPrice; // 成本金额
	private float card; // 货币：刷卡
	private float cash; // 货币：现金
	private float arrears; // 货币：拉现欠额
	private float wxChat;// 货币：微信交易金额
	private int serviceTimes;// 总量计数
	private List<Business> business;
	private List<Goods> goods;

	public List<Goods> getGoods() {
		return goods;
	}

	public void setGoods(List<Goods> goods) {
		this.goods = goods;
	}

	public float getWxChat() {
		return wxChat;
	}

	public void setWxChat(float wxChat) {
		this.wxChat = wxChat;
	}

	public float getTurnover() {
		return turnover;
	}

	public void setTurnover(float turnover) {
		this.turnover = turnover;
	}

	public float getGross() {
		return gross;
	}

	public void setGross(float gross) {
		this.gross = gross;
	}

	public float getOffPrice() {
		return offPrice;
	}

	public void setOffPrice(float offPrice) {
		this.offPrice = offPrice;
	}

	public float getCard() {
		return card;
	}

	public void setCard(float card) {
		this.card = card;
	}

	public float getCash() {
		return cash;
	}

	public void setCash(float cash) {
		this.cash = cash;
	}

	public float getArrears() {
		return arrears;
	}

	public void setArrears(float arrears) {
		this.arrears = arrears;
	}

	public List<Business> getBusiness() {
		return business;
	}

	public void setBusiness(List<Business> business) {
		this.business = business;
	}

	public int getServiceTimes() {
		return serviceTimes;
	}

	public void setServiceTimes(int serviceTimes) {
		this.serviceTimes = serviceTimes;
	}

	/**
	 * Unlike the other count holders, this also prints both lists by concatenation, which calls
	 * each list's toString and so each element's. A null list prints as null.
	 */
	@Override
	public String toString() {
		return "CountTurnOver [turnover=" + turnover + ", gross=" + gross
				+ ", offPrice=" + offPrice + ", card=" + card + ", cash="
				+ cash + ", arrears=" + arrears + ", wxChat=" + wxChat
				+ ", serviceTimes=" + serviceTimes + ", business=" + business
				+ ", goods=" + goods + "]";
	}

}
