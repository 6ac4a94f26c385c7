/*
 * Gathers discount-card statistics for new cards, expired cards and usage, keeping a Long total
 * next to a list of per-item detail rows for each. The totals and the lists are set separately, so
 * nothing here keeps a total equal to the sum of its list.
 */
package com.rennovex.carpp.entity;

import java.util.List;

public class CountDisCount {
	private Long newDiscount;// 新增就手打折

	private List<NewCardDetail> newDetail;// 就手打折详细

	private Long outdatedDiscount;// 过期打卡

	private List<OutdatedCardDetail> outdatedDetail;// 过期打卡详细
	private Long usedCount;// 使用次数
	private List<UsedDetail> usedDetail;// 使用次数详细
	public Long getNewDiscount() {
		return newDiscount;
	}

	public void setNewDiscount(Long newDiscount) {
		this.newDiscount = newDiscount;
	}

	public List<NewCardDetail> getNewDetail() {
		return newDetail;
	}

	public void setNewDetail(List<NewCardDetail> newDetail) {
		this.newDetail = newDetail;
	}

	public Long getOutdatedDiscount() {
		return outdatedDiscount;
	}

	public void setOutdatedDiscount(Long outdatedDiscount) {
		this.outdatedDiscount = outdatedDiscount;
	}

	public List<OutdatedCardDetail> getOutdatedDetail() {
		return outdatedDetail;
	}

	public void setOutdatedDetail(List<OutdatedCardDetail> outdatedDetail) {
		this.outdatedDetail = outdatedDetail;
	}
	
	public Long getUsedCount() {
		return usedCount;
	}

	public void setUsedCount(Long usedCount) {
		this.usedCount = usedCount;
	}

	public List<UsedDetail> getUsedDetail() {
		return usedDetail;
	}

	public void setUsedDetail(List<UsedDetail> usedDetail) {
		this.usedDetail = usedDetail;
	}

	/**
	 * Prints only the three totals and leaves out the detail lists, so the output stays short
	 * however long they are.
	 */
	@Override
	public String toString() {
		return "CountDisCount [newDiscount=" + newDiscount
				+ ",outdatedDiscount=" + outdatedDiscount + ",usedCount="+usedCount+"]";
	}

}
