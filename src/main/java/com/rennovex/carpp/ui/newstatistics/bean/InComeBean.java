package com.rennovex.carpp.ui.newstatistics.bean;

/**
 * One income row: how it was paid, the amount and its share of the total.
 */
public class InComeBean {
	private String name;
	private String price;
	private String persent;

	public InComeBean(String name, String price, String persent) {
		this.name = name;
		this.price = price;
		this.persent = persent;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getPersent() {
		return persent;
	}
}
