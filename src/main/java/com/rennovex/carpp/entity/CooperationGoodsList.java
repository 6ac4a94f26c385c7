/*
 * Describes one goods item on offer: name, model, spec, price, supplier, image, ids and a sale
 * count. buyCount is the only field with a setter, so it is the one value callers change on an
 * instance.
 */
package com.rennovex.carpp.entity;

public class CooperationGoodsList {
	private String goodsName;
	private String model;
	private String spec;
	private double price;
	private String supplierName;
	/**
	 * setBuyCount has no bounds check, so zero or negative counts are stored as given.
	 */
	private int buyCount;
	private String goodsImg;
	private int goodsModelId;
	private int ruleId;
	private int saleCount;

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

	public int getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(int buyCount) {
		this.buyCount = buyCount;
	}

	public String getGoodsImg() {
		return goodsImg;
	}

	public int getGoodsModelId() {
		return goodsModelId;
	}

	public int getRuleId() {
		return ruleId;
	}

	public int getSaleCount() {
		return saleCount;
	}
}
