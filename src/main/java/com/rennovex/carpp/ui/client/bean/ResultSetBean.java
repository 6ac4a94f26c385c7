/*
 * Holds an id, a name and a parent id pId. TypeList carries a list of these as resultSet.
 */
package com.rennovex.carpp.ui.client.bean;

public class ResultSetBean {
	private int id;
	private String name;
	private int pId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPId() {
		return pId;
	}

	public void setPId(int pId) {
		this.pId = pId;
	}
}
