package com.rennovex.carpp.entity;

import java.util.List;

/**
 * One group of the module list: its title, its modules and their type (1 projects, 2 goods).
 */
public class ModuleListBean {
	private String name;
	private List<ServiceModule> dataList;
	private int type;

	public ModuleListBean(String name, List<ServiceModule> dataList, int type) {
		this.name = name;
		this.dataList = dataList;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public List<ServiceModule> getDataList() {
		return dataList;
	}

	public int getType() {
		return type;
	}
}
