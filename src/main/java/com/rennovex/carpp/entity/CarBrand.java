/*
 * One car brand for a list: navigation letter, name, logo and id, plus an isSelected flag, which
 * is the only writable field.
 */
package com.rennovex.carpp.entity;

public class CarBrand {
	private String navLetter;
	private String name;
	private String logo;
	/**
	 * isSelected is an int flag, not a boolean.
	 */
	private int isSelected;
	private long id;

	public String getNavLetter() {
		return navLetter;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public int getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}

	public long getId() {
		return id;
	}
}
