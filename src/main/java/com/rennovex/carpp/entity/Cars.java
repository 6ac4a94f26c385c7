/*
 * Holds one car number as a String with a getter and setter, and is serializable.
 */
package com.rennovex.carpp.entity;

import java.io.Serializable;

public class Cars implements Serializable {
	private String carnum;

	public String getCarnum() {
		return carnum;
	}

	public void setCarnum(String carnum) {
		this.carnum = carnum;
	}
}
