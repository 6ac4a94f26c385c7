/*
 * Pairs an int city id with its name; both are read-only here.
 */
package com.rennovex.carpp.entity;

public class City {
	private int cityId;
	private String cityName;

	public int getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}
}
