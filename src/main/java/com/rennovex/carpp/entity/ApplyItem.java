package com.rennovex.carpp.entity;

import java.io.Serializable;

/**
 * One project (type 0, serviceId and serviceName) or goods item (type 1, projectName) that a
 * card covers; count is the uses left, -1 for unlimited.
 */
public class ApplyItem implements Serializable {
	private int type;
	private int serviceId;
	private String serviceName;
	private String projectName;
	private int count;

	public int getType() {
		return type;
	}

	public int getServiceId() {
		return serviceId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getProjectName() {
		return projectName;
	}

	public int getCount() {
		return count;
	}
}
