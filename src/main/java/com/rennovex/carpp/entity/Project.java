/*
 * Models one service item on an order: its id, name, standard price, count, card and member-price
 * data, chosen warehouse and goods, the workers and salespeople assigned, replacement parts, and
 * work and sale unit prices and totals. All state sits in plain fields behind getters and setters
 * that check nothing. It is Serializable, so serializing it also writes its five lists and needs
 * their element types to be serializable. clone() makes a shallow copy, so a copy shares those
 * lists with the original.
 */
package com.rennovex.carpp.entity;

import java.io.Serializable;
import java.util.List;

public class Project implements Serializable,Cloneable {
	/** 服务项目id */
	private int serviceId;
	/** 服务项目名称 */
	private String serviceName;
	/** 服务项目标准价格 */
	private float price;
	/** 是否默认 */

	private int isDefault;
	/** 会员卡表id */
	private int cardId;

	private int userCard;
	/** 项目类型 */
	private int type;
	/** 数量 */
	private int count;

	/**
	 * A double, unlike the float prices around it, so mixing it with them in arithmetic widens the
	 * result to double.
	 */
	private double hourCost;

	/** 会员类型id */
	private int vipTypeId;
	/**会员类型名称*/
	private String vipType;
	/**费用类型id*/
	private int priceTypeId;

	/**
	 * The name paired with priceTypeId; the two are set separately, so nothing keeps them in step.
	 */
	private String priceType;
	/** 会员卡号码 */
	private String cardAccount;
	/** 总费用 */
	private String total;
	/** 仓库的表id */
	private int whid;
	/** 商品类型表的id */
	private int srgId;
	/** 商品明细的id */
	private int srdId;
	/** 商品名称 */
	private String goodsModelName;
	/** 会员卡项目的list */
	private List<CardsList> cardsList;
	/** 会员价格的list */
	private List<VipPriceList> vipPrice;

	/** 选择的施工人员 */

	private List<HandlerMember> handlerMember;
	/** 选择的销售人员 */

	private List<SaleMember> saleMember;

	/** 派单中产品类型 */

	private int projectGoodsType;
	/** 商品表的id */
	private int goodsModelId;
	/** 存放使用的替换件商品 */
	List<ReplaceBean> replaceSet;

	/**
	 * Stored values only: no method here computes them from prices, counts or members, so they
	 * stay as last set even if those change.
	 */
	private float totalWorkMoney;

	private float totalSellMoney;

	public float getTotalWorkMoney() {
		return totalWorkMoney;
	}

	public void setTotalWorkMoney(float totalWorkMoney) {
		this.totalWorkMoney = totalWorkMoney;
	}

	public float getTotalSellMoney() {
		return totalSellMoney;
	}

	public void setTotalSellMoney(float totalSellMoney) {
		this.totalSellMoney = totalSellMoney;
	}

	// 施工单价
	private float handlerPrice;

	public float getHandlerPrice() {
		return handlerPrice;
	}

	public void setHandlerPrice(float handlerPrice) {
		this.handlerPrice = handlerPrice;
	}

	/**
	 * Reads a field declared further down; field order in a class has no effect on access.
	 */
	public int getHandlerType() {
		return handlerType;
	}

	public void setHandlerType(int handlerType) {
		this.handlerType = handlerType;
	}

	// 施工方式
	private int handlerType;

	// 销售单价
	private float salePrice;

	// 销售方式
	private int saleType;

	public float getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(float salePrice) {
		this.salePrice = salePrice;
	}

	public int getSaleType() {
		return saleType;
	}

	public void setSaleType(int saleType) {
		this.saleType = saleType;
	}

	public int getSrdId() {
		return srdId;
	}

	public void setSrdId(int srdId) {
		this.srdId = srdId;
	}

	/**
	 * replaceSet has package access, not private, so classes in this package can reach it without
	 * this getter.
	 */
	public List<ReplaceBean> getReplaceSet() {
		return replaceSet;
	}

	public void setReplaceSet(List<ReplaceBean> replaceSet) {
		this.replaceSet = replaceSet;
	}

	public String getGoodsModelName() {
		return goodsModelName;
	}

	public void setGoodsModelName(String goodsModelName) {
		this.goodsModelName = goodsModelName;
	}

	public int getWhid() {
		return whid;
	}

	public void setWhid(int whid) {
		this.whid = whid;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public int getServiceId() {
		return this.serviceId;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceName() {
		return this.serviceName;
	}

	/**
	 * No check on sign or range; any float, including negatives or NaN, is kept.
	 */
	public void setPrice(float price) {
		this.price = price;
	}

	public float getPrice() {
		return this.price;
	}

	public List<VipPriceList> getVipPrice() {
		return vipPrice;
	}

	public void setVipPrice(List<VipPriceList> vipPrice) {
		this.vipPrice = vipPrice;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;

	}

	public int getCardId() {
		return cardId;
	}

	public void setCardId(int cardId) {
		this.cardId = cardId;

	}

	public int getUserCard() {
		return userCard;
	}

	public void setUserCard(int userCard) {
		this.userCard = userCard;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;

	}

	public List<HandlerMember> getHandlerMember() {
		return handlerMember;
	}

	public void setHandlerMember(List<HandlerMember> handlerMember) {
		this.handlerMember = handlerMember;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Accepts any int, zero and negatives included.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public List<CardsList> getCardsList() {
		return cardsList;
	}

	public void setCardsList(List<CardsList> cardsList) {
		this.cardsList = cardsList;
	}

	public int getVipTypeId() {
		return vipTypeId;
	}

	public void setVipTypeId(int vipTypeId) {
		this.vipTypeId = vipTypeId;

	}

	public String getVipType() {
		return vipType;
	}

	public void setVipType(String vipType) {
		this.vipType = vipType;
	}

	public int getPriceTypeId() {
		return priceTypeId;
	}

	public void setPriceTypeId(int priceTypeId) {
		this.priceTypeId = priceTypeId;

	}

	public String getPriceType() {
		return priceType;
	}

	public void setPriceType(String priceType) {
		this.priceType = priceType;
	}

	public double getHourCost() {
		return hourCost;
	}

	public void setHourCost(double hourCost) {
		this.hourCost = hourCost;
	}


	public List<SaleMember> getSaleMember() {
		return saleMember;
	}

	public void setSaleMember(List<SaleMember> saleMember) {
		this.saleMember = saleMember;
	}

	public String getCardAccount() {
		return cardAccount;
	}

	public void setCardAccount(String cardAccount) {
		this.cardAccount = cardAccount;
	}

	/**
	 * The total is held as a string, apart from the float prices, so it is not recomputed from
	 * price and count.
	 */
	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public int getProjectGoodsType() {
		return projectGoodsType;
	}

	public void setProjectGoodsType(int projectGoodsType) {
		this.projectGoodsType = projectGoodsType;
	}

	public int getGoodsModelId() {
		return goodsModelId;
	}

	public void setGoodsModelId(int goodsModelId) {
		this.goodsModelId = goodsModelId;
	}

	public int getSrgId() {
		return srgId;
	}

	public void setSrgId(int srgId) {
		this.srgId = srgId;
	}

	/**
	 * Reads srdId, the same field as getSrdId, so both accessor pairs see and change a single
	 * value.
	 */
	public int getStdId() {
		return srdId;
	}

	public void setStdId(int srdId) {
		this.srdId = srdId;
	}



	@Override
	public String toString() {
		// Includes the nested lists through their own toString but leaves out totalWorkMoney and
		// totalSellMoney.
		return "Project [serviceId=" + serviceId + ", serviceName=" + serviceName + ", price=" + price + ", isDefault="
				+ isDefault + ", cardId=" + cardId + ", userCard=" + userCard + ", type=" + type + ", count=" + count
				+ ", hourCost=" + hourCost + ", vipTypeId=" + vipTypeId + ", vipType=" + vipType + ", priceTypeId="
				+ priceTypeId + ", priceType=" + priceType + ", cardAccount=" + cardAccount + ", total=" + total
				+ ", whid=" + whid + ", srgId=" + srgId + ", srdId=" + srdId + ", goodsModelName=" + goodsModelName
				+ ", cardsList=" + cardsList + ", vipPrice=" + vipPrice + ", handlerMember=" + handlerMember
				+ ", saleMember=" + saleMember + ", projectGoodsType=" + projectGoodsType + ", goodsModelId="
				+ goodsModelId + ", replaceSet=" + replaceSet + ", handlerPrice=" + handlerPrice + ", handlerType="
				+ handlerType + ", salePrice=" + salePrice + ", saleType=" + saleType + "]";
	}

	@Override
	public Project clone() {
		Project o = null;
		try {
			// super.clone copies each field, so the list fields point at the same list objects in
			// both copies; giving the copy a new list leaves the original alone, but adding to or
			// removing from a shared list changes both. Because the class implements Cloneable
			// this catch is not expected to run, and if it did the method would return null.
			o = (Project) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

}
