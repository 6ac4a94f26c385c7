/*
 * Read-only pair of a sale type name and its int id.
 */
package com.rennovex.carpp.entity;

public class SaleType {
	private String saleType;
	private int saleTypeId;

	public String getSaleType() {
		return saleType;
	}

	public int getSaleTypeId() {
		return saleTypeId;
	}
}
