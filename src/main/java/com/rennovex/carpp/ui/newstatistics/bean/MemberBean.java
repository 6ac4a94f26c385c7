/*
 * One member type with its new and expired counts as ints; MemberAdapter shows memberTypeName
 * beside newAdd or overDue, and an unset count stays 0.
 */
package com.rennovex.carpp.ui.newstatistics.bean;

public class MemberBean {
	private String memberTypeName;
	private int newAdd;
	private int overDue;

	public String getMemberTypeName() {
		return memberTypeName;
	}

	public void setMemberTypeName(String memberTypeName) {
		this.memberTypeName = memberTypeName;
	}

	public int getNewAdd() {
		return newAdd;
	}

	public void setNewAdd(int newAdd) {
		this.newAdd = newAdd;
	}

	public int getOverDue() {
		return overDue;
	}

	public void setOverDue(int overDue) {
		this.overDue = overDue;
	}
}
