/*
 * Read-only details of one reservation: status, record id, submit and reservation dates as
 * Strings, car number, brand, series, model, phone, bclName and the requested services.
 */
package com.rennovex.carpp.entity;

import java.util.List;

public class ReservationDetail {
	private int status;
	private int reserVationRecordId;
	private String submitDate;
	private String carnum;
	private String brand;
	private String series;
	private String model;
	private String phone;
	/**
	 * ReservationMessage and OwnersInfo keep their services as Project entries, but this list
	 * holds Service, which carries only a service name.
	 */
	private List<Service> service;
	private String reserVationDate;
	private String bclName;

	public int getStatus() {
		return status;
	}

	public int getReserVationRecordId() {
		return reserVationRecordId;
	}

	public String getSubmitDate() {
		return submitDate;
	}

	public String getCarnum() {
		return carnum;
	}

	public String getBrand() {
		return brand;
	}

	public String getSeries() {
		return series;
	}

	public String getModel() {
		return model;
	}

	public String getPhone() {
		return phone;
	}

	public List<Service> getService() {
		return service;
	}

	public String getReserVationDate() {
		return reserVationDate;
	}

	public String getBclName() {
		return bclName;
	}
}
