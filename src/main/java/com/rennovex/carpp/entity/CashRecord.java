/*
 * Wraps a list of CashRecordInfo entries under data, exposed read-only.
 */
package com.rennovex.carpp.entity;

import java.util.List;

public class CashRecord {
	private List<CashRecordInfo> data;

	public List<CashRecordInfo> getData() {
		return data;
	}
}
