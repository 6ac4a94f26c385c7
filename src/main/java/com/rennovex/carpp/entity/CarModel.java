/*
 * A car model's name and id, read-only.
 */
package com.rennovex.carpp.entity;

public class CarModel {
	private String name;
	private int id;

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}
}
