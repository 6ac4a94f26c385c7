/*
 * Read-only income line: car number, creation date as a String and a double price.
 */
package com.rennovex.carpp.entity;

public class TurnoverIncomeOrder {
	private String carnum;
	private String createDate;
	private double price;

	public String getCarnum() {
		return carnum;
	}

	public String getCreateDate() {
		return createDate;
	}

	public double getPrice() {
		return price;
	}
}
