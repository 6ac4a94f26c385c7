/*
 * Wraps a list of MemberBean items under memberTypeList; the list is null until set.
 */
package com.rennovex.carpp.ui.newstatistics.bean;

import java.util.List;

public class MemberListBean {
	
	private List<MemberBean> memberTypeList;

	public List<MemberBean> getMemberTypeList() {
		return memberTypeList;
	}

	public void setMemberTypeList(List<MemberBean> memberTypeList) {
		this.memberTypeList = memberTypeList;
	}
}
