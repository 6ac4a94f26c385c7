/*
 * Records a goods choice: the goods id, name and unit price, the internal warehouse with its
 * stock, the requested count, a default flag and a default external warehouse name. It is
 * Serializable, and every field is a plain getter/setter pair.
 */
package com.rennovex.carpp.entity;

import java.io.Serializable;

public class SelectGoods implements Serializable{
	
	
	private int goodsModelId;// 商品id 
	private int whid; //仓库id（内部仓库）
	/**
	 * Stock and requested count are separate fields with no check between them, so count can
	 * exceed whCount.
	 */
	private int whCount;//库存
	private int count;//数量
	private int isDefault;//0：不是默认商品 1：默认商品
	
	private String goodsModelName; //商品名称 
	private String whName; //仓库名
	private String goodsWhiName; //默认外部仓库名称
	/**
	 * The unit price is text, so any total over count needs it parsed first.
	 */
	private String goodsModelPrice;//商品单价

	public String getGoodsWhiName() {
		return goodsWhiName;
	}
	public void setGoodsWhiName(String goodsWhiName) {
		this.goodsWhiName = goodsWhiName;
	}
	public int getWhid() {
		return whid;
	}
	public void setWhid(int whid) {
		this.whid = whid;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
	public String getWhName() {
		return whName;
	}
	public void setWhName(String whName) {
		this.whName = whName;
	}
	public int getWhCount() {
		return whCount;
	}
	public void setWhCount(int whCount) {
		this.whCount = whCount;
	}
	public int getGoodsModelId() {
		return goodsModelId;
	}
	public void setGoodsModelId(int goodsModelId) {
		this.goodsModelId = goodsModelId;
	}
	public String getGoodsModelName() {
		return goodsModelName;
	}
	public void setGoodsModelName(String goodsModelName) {
		this.goodsModelName = goodsModelName;
	}
	public String getGoodsModelPrice() {
		return goodsModelPrice;
	}
	public void setGoodsModelPrice(String goodsModelPrice) {
		this.goodsModelPrice = goodsModelPrice;
	}
	@Override
	public String toString() {
		// Prints all nine fields, so one line shows a whole selection.
		return "SelectGoods [goodsModelId=" + goodsModelId + ", whid=" + whid + ", whCount=" + whCount + ", count="
				+ count + ", isDefault=" + isDefault + ", goodsModelName=" + goodsModelName + ", whName=" + whName
				+ ", goodsWhiName=" + goodsWhiName + ", goodsModelPrice=" + goodsModelPrice + "]";
	}
	
}
