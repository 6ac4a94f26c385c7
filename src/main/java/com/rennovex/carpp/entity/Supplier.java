/*
 * Editable pair of supplier id and name. Both setters store values as given, with no check on
 * either.
 */
package com.rennovex.carpp.entity;

public class Supplier {
	private int supplierId;
	private String supplierName;

	public int getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(int supplierId) {
		this.supplierId = supplierId;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}
}
