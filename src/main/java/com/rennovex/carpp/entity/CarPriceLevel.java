/*
 * A price level code with its description, read-only.
 */
package com.rennovex.carpp.entity;

public class CarPriceLevel {
	private String description;
	private String level;

	public String getDescription() {
		return description;
	}

	public String getLevel() {
		return level;
	}
}
