/*
 * Read-only service type id and name, with isSelected as the only settable field, so only the
 * selection changes on a loaded entry.
 */
package com.rennovex.carpp.entity;

public class ServiceType {
	private int serviceTypeId;
	private String serviceTypeName;
	private int isSelected;

	public int getServiceTypeId() {
		return serviceTypeId;
	}

	public String getServiceTypeName() {
		return serviceTypeName;
	}

	public int getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}
}
