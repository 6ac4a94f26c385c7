/*
 * Represents one violation line at checkout: the plate, an order id, the score and money, a handle
 * flag with its cost, and the same focus, phone and notice type fields as the car list entry.
 * Money values stay as strings, and the int fields read 0 until set.
 */
package com.rennovex.carpp.entity;

public class ViolationsCheckoutListInfo {
	private String carnum;
	private int orderid;
	private int score;
	private String money;
	/**
	 * An int rather than a boolean, so any value supplied, not just 0 or 1, is kept.
	 */
	private int handle;
	/**
	 * Text like money, so the cost is shown as formatted by whoever set it.
	 */
	private String handleCost;
	private int focus;
	private String phone;
	private int noticeType;
	
	public String getCarnum() {
		return carnum;
	}
	public void setCarnum(String carnum) {
		this.carnum = carnum;
	}
	public int getOrderid() {
		return orderid;
	}
	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public int getHandle() {
		return handle;
	}
	public void setHandle(int handle) {
		this.handle = handle;
	}
	public String getHandleCost() {
		return handleCost;
	}
	public void setHandleCost(String handleCost) {
		this.handleCost = handleCost;
	}
	public int getFocus() {
		return focus;
	}
	public void setFocus(int focus) {
		this.focus = focus;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public int getNoticeType() {
		return noticeType;
	}
	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}
	
	
}
