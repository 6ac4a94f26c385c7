/*
 * Serializable, read-only line of a parts order: name, model, spec, an int count, and three
 * doubles for sell price, disparity and cost. Each arrives as its own value; nothing here derives
 * one from another.
 */
package com.rennovex.carpp.entity;

import java.io.Serializable;

public class PartsInfo implements Serializable {
	private String goodsName;
	private String model;
	private String spec;
	private int count;
	private double sellPrice;
	private double disparity;
	private double cost;

	public String getGoodsName() {
		return goodsName;
	}

	public String getModel() {
		return model;
	}

	public String getSpec() {
		return spec;
	}

	public int getCount() {
		return count;
	}

	public double getSellPrice() {
		return sellPrice;
	}

	public double getDisparity() {
		return disparity;
	}

	public double getCost() {
		return cost;
	}
}
