/*
 * Holds one client entry: car number, total price, service record id, date strings, contact and
 * notice fields, vehicle details and the list of Project services. Only carnum, totalPrices,
 * serviceRecordId, startDate, endDate, phone, noticeType and status have setters, so those are
 * what callers change on a loaded entry. The other fields are read-only here.
 */
package com.rennovex.carpp.entity;

import java.util.List;

public class ClientList {
	private String carnum;
	private double totalPrices;
	private int serviceRecordId;
	/**
	 * startDate, endDate and setDate are plain Strings with no parsing or format check, so two
	 * dates compare only as text.
	 */
	private String startDate;
	private String endDate;
	private String setDate;
	private String phone;
	private int noticeType;
	private String ronglianId;
	private int peccancyCount;
	private String colour;
	private String brand;
	/**
	 * The getter returns this same list, so a caller that adds or removes a Project changes this
	 * entry's services.
	 */
	private List<Project> service;
	private int focus;
	/**
	 * status has a setter and no getter, so it can be written but not read back through this
	 * class.
	 */
	private int status;
	private String cancelDate;
	private String cancelReason;
	private String resetDate;

	public String getCarnum() {
		return carnum;
	}

	public void setCarnum(String carnum) {
		this.carnum = carnum;
	}

	public double getTotalPrices() {
		return totalPrices;
	}

	public void setTotalPrices(double totalPrices) {
		this.totalPrices = totalPrices;
	}

	public int getServiceRecordId() {
		return serviceRecordId;
	}

	public void setServiceRecordId(int serviceRecordId) {
		this.serviceRecordId = serviceRecordId;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getSetDate() {
		return setDate;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}

	public String getRonglianId() {
		return ronglianId;
	}

	public int getPeccancyCount() {
		return peccancyCount;
	}

	public String getColour() {
		return colour;
	}

	public String getBrand() {
		return brand;
	}

	public List<Project> getService() {
		return service;
	}

	public int getFocus() {
		return focus;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCancelDate() {
		return cancelDate;
	}

	public String getCancelReason() {
		return cancelReason;
	}

	public String getResetDate() {
		return resetDate;
	}
}
