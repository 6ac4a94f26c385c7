/*
 * Read-only pairing of an int province id and its name, the same shape as City.
 */
package com.rennovex.carpp.entity;

public class Provinces {
	private int provinceId;
	private String provinceName;

	public int getProvinceId() {
		return provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}
}
