/*
 * Read-only list of RememberRecords with income and expense totals as Strings. The totals are
 * stored values, not sums computed from the list.
 */
package com.rennovex.carpp.entity;

import java.util.List;

public class RememberRecordsInfo {
	private String totalIncome;
	private String totalExpend;
	private List<RememberRecords> rememberRecords;

	public String getTotalIncome() {
		return totalIncome;
	}

	public String getTotalExpend() {
		return totalExpend;
	}

	public List<RememberRecords> getRememberRecords() {
		return rememberRecords;
	}
}
