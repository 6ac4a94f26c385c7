/*
 * Read-only goods type id and name, plus an isSelected int that is the only settable field, so
 * selection can change on a loaded entry.
 */
package com.rennovex.carpp.entity;

public class SelectGoodsType {
	private int isSelected;
	private int goodsTypeId;
	private String goodsTypeName;

	public int getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}

	public int getGoodsTypeId() {
		return goodsTypeId;
	}

	public String getGoodsTypeName() {
		return goodsTypeName;
	}
}
