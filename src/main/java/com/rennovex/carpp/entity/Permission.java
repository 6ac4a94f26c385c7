package com.rennovex.carpp.entity;

/**
 * One permission of the logged-in account, by its numeric code (such as 110101).
 */
public class Permission {
	private int permissionId;

	public int getPermissionId() {
		return permissionId;
	}
}
