/*
 * Holds one traffic-violation record with its time, place, description, fine, points and handling
 * state, plus a selection flag and several ids. It is Serializable, so it can be passed where Java
 * serialization is used. Every field is a plain getter/setter pair with no validation.
 */
package com.rennovex.carpp.entity;

import java.io.Serializable;

public class PeccancyPointsList implements Serializable {
	private String date; // 违章时间
	private String address; // 违章地点
	private String act; // 具体描述
	private String money; // 罚款金额
	/**
	 * Follows the JavaBeans boolean rule: the property is exposed as select through isSelect() and
	 * setSelect(), not as isSelect.
	 */
	private boolean isSelect;
	/**
	 * A separate id from peccancyOrderId and detailid; the three are set independently and nothing
	 * here links them.
	 */
	private int orderid;
	private int peccancyOrderId; // 违章TID
	private int handle;// 是否可以处理（计算费用）
	private int dealflag;// 违章状态
	private String handleCost;// 处理的费用
	private int detailid;// 查回的违章结果ID
	private String dealmsg;// 处理结果的描述
	private int score;// 违章扣分数

	public int getPeccancyOrderId() {
		return peccancyOrderId;
	}

	public void setPeccancyOrderId(int peccancyOrderId) {
		this.peccancyOrderId = peccancyOrderId;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * The fine is kept as text, so arithmetic on it needs parsing, and null is returned if it was
	 * never set.
	 */
	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public int getDealflag() {
		return dealflag;
	}

	public void setDealflag(int dealflag) {
		this.dealflag = dealflag;
	}

	public String getHandleCost() {
		return handleCost;
	}

	public void setHandleCost(String handleCost) {
		this.handleCost = handleCost;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public int getDetailid() {
		return detailid;
	}

	public void setDetailid(int detailid) {
		this.detailid = detailid;
	}

	public String getDealmsg() {
		return dealmsg;
	}

	public void setDealmsg(String dealmsg) {
		this.dealmsg = dealmsg;
	}

	public int getHandle() {
		return handle;
	}

	public void setHandle(int handle) {
		this.handle = handle;
	}

	public int getOrderid() {
		return orderid;
	}

	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}

}
