/*
 * Bundles what a payment draws on: the selected goods, pending arrears, stored cards and prestore
 * entries, plus a phoneType code. Each getter returns the held list itself, not a copy, so changes
 * a caller makes to a returned list show up here.
 */
package com.rennovex.carpp.entity;

import java.util.List;

public class FundsInfo {

	private int phoneType;
	/**
	 * 商品列表
	 */
	private List<SelectGoods> goodList;
	/**
	 * 预欠款列表
	 */
	private List<ArearsList> arears;
	/**
	 * 预储值卡列表
	 */
	private List<CardsList> cards;

	private List<PrestoreList> prestore;
	

	public List<PrestoreList> getPrestore() {
		return prestore;
	}

	public void setPrestore(List<PrestoreList> prestore) {
		this.prestore = prestore;
	}

	public List<ArearsList> getArears() {
		return arears;
	}

	public void setArears(List<ArearsList> arears) {
		this.arears = arears;
	}

	public List<CardsList> getCards() {
		return cards;
	}

	public void setCards(List<CardsList> cards) {
		this.cards = cards;
	}

	public int getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(int phoneType) {
		this.phoneType = phoneType;
	}

	public List<SelectGoods> getGoodList() {
		return goodList;
	}

	public void setGoodList(List<SelectGoods> goodList) {
		this.goodList = goodList;
	}

}
