/*
 * Read-only client registration: car number, service record id, start and end date strings and
 * phone. totalPrices is held as a String, unlike the double in ClientList, so it must be parsed
 * before any arithmetic.
 */
package com.rennovex.carpp.entity;

public class ClientRegister {
	private String carnum;
	private String totalPrices;
	private int serviceRecordId;
	private String startDate;
	private String endDate;
	private String phone;

	public String getCarnum() {
		return carnum;
	}

	public String getTotalPrices() {
		return totalPrices;
	}

	public int getServiceRecordId() {
		return serviceRecordId;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getPhone() {
		return phone;
	}
}
