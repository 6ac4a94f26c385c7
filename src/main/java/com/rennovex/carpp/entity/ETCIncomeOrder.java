/*
 * Read-only income record: an int type, gains as a double, name, phone, car number, and the gains
 * date as an unparsed String.
 */
package com.rennovex.carpp.entity;

public class ETCIncomeOrder {
	private int type;
	private double gains;
	private String name;
	private String phone;
	private String carNum;
	private String gainsDate;

	public int getType() {
		return type;
	}

	public double getGains() {
		return gains;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getCarNum() {
		return carNum;
	}

	public String getGainsDate() {
		return gainsDate;
	}
}
