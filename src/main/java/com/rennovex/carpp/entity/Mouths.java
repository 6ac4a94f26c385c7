/*
 * Read-only figures for one date string: a double totalPrices and an int count.
 */
package com.rennovex.carpp.entity;

public class Mouths {
	private String date;
	private double totalPrices;
	private int count;

	public String getDate() {
		return date;
	}

	public double getTotalPrices() {
		return totalPrices;
	}

	public int getCount() {
		return count;
	}
}
