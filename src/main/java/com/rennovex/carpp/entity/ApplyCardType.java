/*
 * A card type offered for application: name, id, bound, month count, price and the
 * ApplyProjectItem list it covers. All fields are read-only here.
 */
package com.rennovex.carpp.entity;

import java.util.List;

public class ApplyCardType {
	private String cardType;
	private int id;
	private int bound;
	private int month;
	private List<ApplyProjectItem> applyItem;
	private double price;

	public String getCardType() {
		return cardType;
	}

	public int getId() {
		return id;
	}

	public int getBound() {
		return bound;
	}

	public int getMonth() {
		return month;
	}

	public List<ApplyProjectItem> getApplyItem() {
		return applyItem;
	}

	public double getPrice() {
		return price;
	}
}
