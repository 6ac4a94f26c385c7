/*
 * Describes one stored-value top-up as a serializable record. It holds the type name, date, member
 * name and phone, validity, bound cars, operator, amount, discount, and the cash and card parts.
 * Every field, amounts included, is a String, so the class does no arithmetic or format checking
 * and stores whatever text it is given. No constructor is declared, so Java supplies a public
 * no-arg one that leaves every field null. With no serialVersionUID declared, Java serialization
 * computes one from the class structure, so adding or renaming fields changes it.
 */
package com.rennovex.carpp.ui.newstatistics.bean;

import java.io.Serializable;

/**
 * 储值类
 * 
 */
public class YuCunBean implements Serializable {
	// 储值名称
	private String prestoreTpyeName;
	// 储值日期
	private String prestoreDate;
	// 会员名称
	private String prestoreName;
	// 电话
	private String prestorePhone;
	// 有效期
	private String validityTime;
	// 绑定车辆
	private String bindCars;
	// 操作人
	private String operator;
	// 充值金额
	private String prostorePrice;
	// 折扣
	private String discount;
	// 现金
	private String cash;
	// 刷卡
	private String card;

	public String getPrestoreTpyeName() {
		return prestoreTpyeName;
	}

	public void setPrestoreTpyeName(String prestoreTpyeName) {
		this.prestoreTpyeName = prestoreTpyeName;
	}

	public String getPrestoreDate() {
		return prestoreDate;
	}

	public void setPrestoreDate(String prestoreDate) {
		this.prestoreDate = prestoreDate;
	}

	public String getPrestoreName() {
		return prestoreName;
	}

	public void setPrestoreName(String prestoreName) {
		this.prestoreName = prestoreName;
	}

	public String getPrestorePhone() {
		return prestorePhone;
	}

	public void setPrestorePhone(String prestorePhone) {
		this.prestorePhone = prestorePhone;
	}

	public String getValidityTime() {
		return validityTime;
	}

	public void setValidityTime(String validityTime) {
		this.validityTime = validityTime;
	}

	public String getBindCars() {
		return bindCars;
	}

	public void setBindCars(String bindCars) {
		this.bindCars = bindCars;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getProstorePrice() {
		return prostorePrice;
	}

	/**
	 * Takes the amount as text; no parsing or validation happens here.
	 */
	public void setProstorePrice(String prostorePrice) {
		this.prostorePrice = prostorePrice;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getCash() {
		return cash;
	}

	public void setCash(String cash) {
		this.cash = cash;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	@Override
	public String toString() {
		// Joins every field in declaration order; a field that was never set prints as the word
		// null.
		return "YuCunBean [prestoreTpyeName=" + prestoreTpyeName
				+ ", prestoreDate=" + prestoreDate + ", prestoreName="
				+ prestoreName + ", prestorePhone=" + prestorePhone
				+ ", validityTime=" + validityTime + ", bindCars=" + bindCars
				+ ", operator=" + operator + ", prostorePrice=" + prostorePrice
				+ ", discount=" + discount + ", cash=" + cash + ", card="
				+ card + "]";
	}

}
