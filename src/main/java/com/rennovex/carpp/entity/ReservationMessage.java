/*
 * Read-only reservation summary: vehicle brand, series and model, bclName, phone, record id and a
 * list of Project services. It shares the id and vehicle fields of ReservationDetail but has no
 * status or dates.
 */
package com.rennovex.carpp.entity;

import java.util.List;

public class ReservationMessage {
	private String brand;
	private String series;
	private String model;
	private String bclName;
	private String phone;
	private List<Project> service;
	private int reserVationRecordId;

	public String getBrand() {
		return brand;
	}

	public String getSeries() {
		return series;
	}

	public String getModel() {
		return model;
	}

	public String getBclName() {
		return bclName;
	}

	public String getPhone() {
		return phone;
	}

	public List<Project> getService() {
		return service;
	}

	public int getReserVationRecordId() {
		return reserVationRecordId;
	}
}
