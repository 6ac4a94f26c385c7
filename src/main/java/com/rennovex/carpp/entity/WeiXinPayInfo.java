/*
 * Seven read-only text values, including partnerId, prepayId and sign. package is a Java keyword,
 * so that value lives in wxpackage; default Gson fills fields by name, so the incoming key must
 * read wxpackage.
 */
package com.rennovex.carpp.entity;

public class WeiXinPayInfo {
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	private String timeStamp;
	private String wxpackage;
	private String sign;
	private String recordNumber;

	public String getPartnerId() {
		return partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getWxpackage() {
		return wxpackage;
	}

	public String getSign() {
		return sign;
	}

	public String getRecordNumber() {
		return recordNumber;
	}
}
