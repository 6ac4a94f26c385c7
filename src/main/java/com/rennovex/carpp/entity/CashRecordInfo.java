/*
 * Holds one cash record row with its date split into year, month and day strings beside a separate
 * eDate string, plus amount, tips and status.
 */
package com.rennovex.carpp.entity;

import javax.persistence.Column;

public class CashRecordInfo {
	@Column(name = "recordYear")
	private String recordYear;
	@Column(name = "recordMonth")
	private String recordMonth;
	@Column(name = "recordDay")
	private String recordDay;
	@Column(name = "recordId")
	private int recordId;
	@Column(name = "eDate")
	private String eDate;
	/**
	 * The amount is text, not a number.
	 */
	@Column(name = "eMoney")
	private String eMoney;
	@Column(name = "tips")
	private String tips;
	@Column(name = "status")
	private int status;

	public String getRecordYear() {
		return recordYear;
	}

	public void setRecordYear(String recordYear) {
		this.recordYear = recordYear;
	}

	public String getRecordMonth() {
		return recordMonth;
	}

	public void setRecordMonth(String recordMonth) {
		this.recordMonth = recordMonth;
	}

	public String getRecordDay() {
		return recordDay;
	}

	public void setRecordDay(String recordDay) {
		this.recordDay = recordDay;
	}

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	/**
	 * The accessors keep the field's lower-case e (geteDate, not getEDate), so bean tools that
	 * derive property names from accessor names still see eDate.
	 */
	public String geteDate() {
		return eDate;
	}

	public void seteDate(String eDate) {
		this.eDate = eDate;
	}

	public String geteMoney() {
		return eMoney;
	}

	public void seteMoney(String eMoney) {
		this.eMoney = eMoney;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
