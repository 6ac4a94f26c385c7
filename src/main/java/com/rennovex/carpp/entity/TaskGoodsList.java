/*
 * Read-only goods entry: supplier id and name, goods name, model, spec, price, sale count, image,
 * deadline text, a numType int and three counts.
 */
package com.rennovex.carpp.entity;

public class TaskGoodsList {
	private int supplierId;
	private String goodsName;
	private String model;
	private String spec;
	private double price;
	private String supplierName;
	private int saleCount;
	private String goodsImg;
	private String deadLine;
	private int numType;
	/**
	 * total, alreadySale and surplus arrive as separate values, and nothing here derives one from
	 * another, so read each as given.
	 */
	private int total;
	private int alreadySale;
	private int surplus;

	public int getSupplierId() {
		return supplierId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getModel() {
		return model;
	}

	public String getSpec() {
		return spec;
	}

	public double getPrice() {
		return price;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public int getSaleCount() {
		return saleCount;
	}

	public String getGoodsImg() {
		return goodsImg;
	}

	public String getDeadLine() {
		return deadLine;
	}

	public int getNumType() {
		return numType;
	}

	public int getTotal() {
		return total;
	}

	public int getAlreadySale() {
		return alreadySale;
	}

	public int getSurplus() {
		return surplus;
	}
}
