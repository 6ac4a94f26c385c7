/*
 * Holds one period's totals: a month label, a count, a double total price, plus a float total
 * money, a date string and an overall count. The first three fields are public and the rest
 * private, so callers can bypass the accessors only for month, count and totalPrices.
 */
package com.rennovex.carpp.entity;

public class Year {
	public String month;
	public int count;
	public double totalPrices;
	/**
	 * A float, while totalPrices is a double; the two totals are set independently and not kept in
	 * sync.
	 */
	private float totalMoney;
	private String date;
	private int countAll;

	public void setMonth(String month) {
		this.month = month;
	}

	public String getMonth() {
		return month;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public void setTotalPrices(double totalPrices) {
		this.totalPrices = totalPrices;
	}

	public double getTotalPrices() {
		return totalPrices;
	}

	public float getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(float totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getCountAll() {
		return countAll;
	}

	public void setCountAll(int countAll) {
		this.countAll = countAll;
	}
	

}
