/*
 * Describes one handler group in a selection list by id, name and an int selection flag. The flag
 * is 0 until set, which is not the noted selected value of 2.
 */
package com.rennovex.carpp.entity;

public class HandlerGroup {
	private int handlerGroupId;
	private String handlerGroup;
	private int isSelected;// 是否选中 2选中
	

	

	public int getHandlerGroupId() {
		return handlerGroupId;
	}

	public void setHandlerGroupId(int handlerGroupId) {
		this.handlerGroupId = handlerGroupId;
	}

	public String getHandlerGroup() {
		return handlerGroup;
	}

	public void setHandlerGroup(String handlerGroup) {
		this.handlerGroup = handlerGroup;
	}

	public int getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}

}
