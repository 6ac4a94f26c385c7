/*
 * Read-only holder of a single info String; nothing in this class sets it.
 */
package com.rennovex.carpp.entity;

public class CashApreizeInfo {
	private String info;

	public String getInfo() {
		return info;
	}
}
