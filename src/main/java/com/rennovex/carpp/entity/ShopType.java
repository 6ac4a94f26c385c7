/*
 * Read-only shop id and name, plus a select flag with a setter. Unlike the isSelected ints
 * elsewhere, this flag is a boolean.
 */
package com.rennovex.carpp.entity;

public class ShopType {
	private boolean select;
	private int shopId;
	private String shopName;

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public int getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}
}
