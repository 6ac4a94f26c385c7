/*
 * Read-only pair of a float price and its item label.
 */
package com.rennovex.carpp.entity;

public class Goods {
	private float price;
	private String item;

	public float getPrice() {
		return price;
	}

	public String getItem() {
		return item;
	}
}
