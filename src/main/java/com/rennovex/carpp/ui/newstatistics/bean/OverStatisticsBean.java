/*
 * Holds turnover figures as a serializable object: turnover and a comparison value as floats, plus
 * an int serviceTime. toString prints each field twice, once read directly and once through its
 * getter.
 */
package com.rennovex.carpp.ui.newstatistics.bean;

import java.io.Serializable;

/**
 * 营业数据
 */
public class OverStatisticsBean implements Serializable {
	/**
	 * 营业额
	 */

	private float turnover;
	/**
	 * 对比昨日百分比
	 */

	private float discount;

	private int serviceTime;

	/**
	 * Declares version 1; Java deserialization rejects a stream whose stored version number
	 * differs.
	 */
	private static final long serialVersionUID = 1L;

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}


	public float getTurnover() {
		return turnover;
	}

	public void setTurnover(float turnover) {
		this.turnover = turnover;
	}

	public int getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(int serviceTime) {
		this.serviceTime = serviceTime;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		// super.toString() here is Object's form: the class name, then '@', then the hash code in
		// hex.
		return "OverStatisticsBean [turnover=" + turnover + ", serviceTime="
				+ serviceTime + ", discount=" + discount + ", getDiscount()="
				+ getDiscount() + ", getTurnover()=" + getTurnover()
				+ ", getServiceTime()=" + getServiceTime() + ", getClass()="
				+ getClass() + ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}

}
