/*
 * Four float amounts: total, cash, card and cheque. All are read-only, and nothing here checks
 * that total matches the other three.
 */
package com.rennovex.carpp.entity;

public class CountPaid {
	private float total;
	private float cash;
	private float card;
	private float chequePrice;

	public float getTotal() {
		return total;
	}

	public float getCash() {
		return cash;
	}

	public float getCard() {
		return card;
	}

	public float getChequePrice() {
		return chequePrice;
	}
}
