/*
 * Editable module entry: id, name, an isSelected int and a type int, each with a getter and
 * setter.
 */
package com.rennovex.carpp.entity;

public class ServiceModule {
	private int modelId;
	private String modelName;
	private int isSelected;
	private int type;
	/**
	 * pId has only a setter, so it can be set but not read back through this class.
	 */
	private int pId;

	public int getModelId() {
		return modelId;
	}

	public void setModelId(int modelId) {
		this.modelId = modelId;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public int getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setpId(int pId) {
		this.pId = pId;
	}
}
