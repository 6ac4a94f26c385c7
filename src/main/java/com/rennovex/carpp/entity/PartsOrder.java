/*
 * Serializable, read-only parts order: its PartsInfo lines, order and courier numbers, contact
 * name and phone, three price totals, order date, status and notify ints, order id, gains with a
 * commission date, and a type.
 */
package com.rennovex.carpp.entity;

import java.io.Serializable;
import java.util.List;

public class PartsOrder implements Serializable {
	/**
	 * The getter returns the stored list, so changes made by a caller show in this order.
	 */
	private List<PartsInfo> goodsList;
	private String orderNo;
	private String name;
	private String courierNo;
	private String phone;
	/**
	 * These totals are stored values, not sums over goodsList. Nothing here recomputes them, so
	 * they can differ from the line values.
	 */
	private double totalSellPrice;
	private double totalDisparity;
	private double totalCost;
	private String orderDate;
	private int status;
	private int isNotify;
	private int orderId;
	private double gains;
	private String commissionDate;
	private int type;

	public List<PartsInfo> getGoodsList() {
		return goodsList;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getName() {
		return name;
	}

	public String getCourierNo() {
		return courierNo;
	}

	public String getPhone() {
		return phone;
	}

	public double getTotalSellPrice() {
		return totalSellPrice;
	}

	public double getTotalDisparity() {
		return totalDisparity;
	}

	public double getTotalCost() {
		return totalCost;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public int getStatus() {
		return status;
	}

	public int getIsNotify() {
		return isNotify;
	}

	public int getOrderId() {
		return orderId;
	}

	public double getGains() {
		return gains;
	}

	public String getCommissionDate() {
		return commissionDate;
	}

	public int getType() {
		return type;
	}
}
