/*
 * One selectable list entry with a long id and a name. isSelected is an int flag and the only
 * writable field.
 */
package com.rennovex.carpp.entity;

public class CarSet {
	private int isSelected;
	private long id;
	private String name;

	public int getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
