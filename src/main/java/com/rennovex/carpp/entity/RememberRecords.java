/*
 * Read-only record entry: type name, id, an int type, date and time as separate Strings, an int
 * payType and a remark.
 */
package com.rennovex.carpp.entity;

public class RememberRecords {
	private String typeName;
	private int id;
	/**
	 * price is text, so it must be parsed before it can be added up.
	 */
	private String price;
	private int type;
	private String recordDate;
	private int payType;
	private String remark;
	private String recordTime;

	public String getTypeName() {
		return typeName;
	}

	public int getId() {
		return id;
	}

	public String getPrice() {
		return price;
	}

	public int getType() {
		return type;
	}

	public String getRecordDate() {
		return recordDate;
	}

	public int getPayType() {
		return payType;
	}

	public String getRemark() {
		return remark;
	}

	public String getRecordTime() {
		return recordTime;
	}
}
