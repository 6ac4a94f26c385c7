/*
 * Bundles two lists for a car's payment options, stored cards as PayCardsInfo and prestore
 * balances as PayPrestoreInfo, each exposed through a plain getter and setter.
 */
package com.rennovex.carpp.entity;

import java.util.List;

public class CarPayInforMation {
	private List<PayCardsInfo> payCards;
	private List<PayPrestoreInfo> payPrestore;

	public List<PayPrestoreInfo> getPayPrestore() {
		return payPrestore;
	}

	public void setPayPrestore(List<PayPrestoreInfo> payPrestore) {
		this.payPrestore = payPrestore;
	}

	public List<PayCardsInfo> getPayCards() {
		return payCards;
	}

	public void setPayCards(List<PayCardsInfo> payCards) {
		this.payCards = payCards;
	}

}
