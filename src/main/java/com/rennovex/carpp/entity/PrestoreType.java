/*
 * Pairs a prestored-funds type id with its name, set and read through plain accessors with no
 * checks.
 */
package com.rennovex.carpp.entity;

public class PrestoreType {

	private int prestoreTypeId;// 预存款类型id
	private String prestoreType;// 预存款类型名称

	public int getPrestoreTypeId() {
		return prestoreTypeId;
	}

	public void setPrestoreTypeId(int prestoreTypeId) {
		this.prestoreTypeId = prestoreTypeId;
	}

	public String getPrestoreType() {
		return prestoreType;
	}

	public void setPrestoreType(String prestoreType) {
		this.prestoreType = prestoreType;
	}

}
