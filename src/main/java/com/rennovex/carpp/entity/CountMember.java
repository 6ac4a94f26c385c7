/*
 * Gathers membership statistics: counts of new and expired members as boxed Longs, each with its
 * own list of detail rows that is set independently of the count.
 */
package com.rennovex.carpp.entity;

import java.util.List;

public class CountMember {
	private Long newMember;// 新增会员
	private Long outdatedMember;// 新增过期会员

	private List<NewMemberDetail> newDetail;// 新增会员详细

	private List<OutdatedMemberDetail> outdatedDetail;// 过期会员详细

	public Long getNewMember() {
		return newMember;
	}

	public void setNewMember(Long newMember) {
		this.newMember = newMember;
	}

	public Long getOutdatedMember() {
		return outdatedMember;
	}

	public void setOutdatedMember(Long outdatedMember) {
		this.outdatedMember = outdatedMember;
	}

	public List<NewMemberDetail> getNewDetail() {
		return newDetail;
	}

	public void setNewDetail(List<NewMemberDetail> newDetail) {
		this.newDetail = newDetail;
	}

	public List<OutdatedMemberDetail> getOutdatedDetail() {
		return outdatedDetail;
	}

	public void setOutdatedDetail(List<OutdatedMemberDetail> outdatedDetail) {
		this.outdatedDetail = outdatedDetail;
	}

	/**
	 * Prints only the two counts, not the detail lists; a count that was never set shows as null.
	 */
	@Override
	public String toString() {
		return "CountMember [newMember=" + newMember + ",outdatedMember="
				+ outdatedMember + "]";
	}

}
