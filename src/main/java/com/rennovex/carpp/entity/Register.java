/*
 * Read-only registration result: user id and name, registration date, and login and group ids as
 * Strings, plus the int values type and needAccountType with no range checks.
 */
package com.rennovex.carpp.entity;

public class Register {
	private String userId;
	private String userName;
	private String registerDate;
	private String loginId;
	private String groupId;
	private int type;
	private int needAccountType;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getRegisterDate() {
		return registerDate;
	}

	public String getLoginId() {
		return loginId;
	}

	public String getGroupId() {
		return groupId;
	}

	public int getType() {
		return type;
	}

	public int getNeedAccountType() {
		return needAccountType;
	}
}
