/*
 * Mirrors CardBean's shape for stored-value types: a type name and id with int newAdd and overDue
 * counts. Until set, the name is null and the counts are 0.
 */
package com.rennovex.carpp.ui.newstatistics.bean;

/** 不同储值卡类型的新增过期的Bean **/
public class PrestoreBean {
	
	private String prestoreTypeName;
	private int newAdd;
	/**
	 * Paired with prestoreTypeName; nothing here checks that the two match.
	 */
	private int prestoreTypeId;
	private int overDue;
	
	public PrestoreBean(){}

	public String getPrestoreTypeName() {
		return prestoreTypeName;
	}

	public void setPrestoreTypeName(String prestoreTypeName) {
		this.prestoreTypeName = prestoreTypeName;
	}

	public int getPrestoreTypeId() {
		return prestoreTypeId;
	}

	public void setPrestoreTypeId(int prestoreTypeId) {
		this.prestoreTypeId = prestoreTypeId;
	}

	public int getNewAdd() {
		return newAdd;
	}

	public void setNewAdd(int newAdd) {
		this.newAdd = newAdd;
	}

	public int getOverDue() {
		return overDue;
	}

	public void setOverDue(int overDue) {
		this.overDue = overDue;
	}

	
}
