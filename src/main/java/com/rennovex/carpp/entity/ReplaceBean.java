/*
 * Serializable, fully editable entry: a service name, an int count and a double price difference.
 * No setter checks its input, so zero or negative counts and differences are kept as given.
 */
package com.rennovex.carpp.entity;

import java.io.Serializable;

public class ReplaceBean implements Serializable {
	private double diffPrice;
	private int count;
	private String serviceName;

	public double getDiffPrice() {
		return diffPrice;
	}

	public void setDiffPrice(double diffPrice) {
		this.diffPrice = diffPrice;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
}
