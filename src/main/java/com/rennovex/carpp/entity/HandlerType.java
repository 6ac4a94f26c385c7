/*
 * Describes one handler type by id and name with a selection flag. A newly created object has the
 * flag at 0, which is neither of the two noted codes.
 */
package com.rennovex.carpp.entity;

public class HandlerType {
	private int handlerTypeId;
	private String handlerType;
	private int isSelected;// 1选中 2没选中

	
	public int getHandlerTypeId() {
		return handlerTypeId;
	}

	public void setHandlerTypeId(int handlerTypeId) {
		this.handlerTypeId = handlerTypeId;
	}

	public String getHandlerType() {
		return handlerType;
	}

	public void setHandlerType(String handlerType) {
		this.handlerType = handlerType;
	}

	public int getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}

}
