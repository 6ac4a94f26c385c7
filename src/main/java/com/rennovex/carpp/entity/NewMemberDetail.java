/*
 * Read-only int member count for one member type name.
 */
package com.rennovex.carpp.entity;

public class NewMemberDetail {
	private String memberType;
	private int memberCount;

	public String getMemberType() {
		return memberType;
	}

	public int getMemberCount() {
		return memberCount;
	}
}
