/*
 * One item of a card type, with a type code, project name and count.
 */
package com.rennovex.carpp.entity;

public class ApplyProjectItem {
	private int type;
	private String projectName;
	private int count;

	public int getType() {
		return type;
	}

	public String getProjectName() {
		return projectName;
	}

	public int getCount() {
		return count;
	}
}
