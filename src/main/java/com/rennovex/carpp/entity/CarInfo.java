/*
 * A mutable record of one car: brand, series and model with their ids, owner name and phone, plate
 * and engine numbers, dates, mileage and other details, each with a getter and setter. level is
 * the exception, with a setter and no getter. clone makes a field-by-field copy; since every field
 * is a String or an int, the copy shares nothing mutable with the original, so it can be edited
 * without touching the original.
 */
package com.rennovex.carpp.entity;

public class CarInfo implements Cloneable {
	private String brand;
	private String series;
	private String model;
	private int brandId;
	private int seriesId;
	private int modelId;
	private String name;
	private String phone;
	private String colour;
	private String vehiclenum;
	private String enginenum;
	/**
	 * Dates and mileage are kept as plain strings; this class neither parses nor checks them.
	 */
	private String registrationTime;
	private String mileage;
	private String dinsuranceDate;
	private String taxDate;
	private String remark;
	private String description;
	private String seat;
	private String loadQuality;
	private String carType;
	private int id;
	private String level;

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public int getBrandId() {
		return brandId;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public int getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(int seriesId) {
		this.seriesId = seriesId;
	}

	public int getModelId() {
		return modelId;
	}

	public void setModelId(int modelId) {
		this.modelId = modelId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getColour() {
		return colour;
	}

	public void setColour(String colour) {
		this.colour = colour;
	}

	public String getVehiclenum() {
		return vehiclenum;
	}

	public void setVehiclenum(String vehiclenum) {
		this.vehiclenum = vehiclenum;
	}

	public String getEnginenum() {
		return enginenum;
	}

	public void setEnginenum(String enginenum) {
		this.enginenum = enginenum;
	}

	public String getRegistrationTime() {
		return registrationTime;
	}

	public void setRegistrationTime(String registrationTime) {
		this.registrationTime = registrationTime;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getDinsuranceDate() {
		return dinsuranceDate;
	}

	public void setDinsuranceDate(String dinsuranceDate) {
		this.dinsuranceDate = dinsuranceDate;
	}

	public String getTaxDate() {
		return taxDate;
	}

	public void setTaxDate(String taxDate) {
		this.taxDate = taxDate;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSeat() {
		return seat;
	}

	public void setSeat(String seat) {
		this.seat = seat;
	}

	public String getLoadQuality() {
		return loadQuality;
	}

	public void setLoadQuality(String loadQuality) {
		this.loadQuality = loadQuality;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * level can be set but no getter in this class reads it.
	 */
	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * Returns CarInfo rather than Object, so callers need no cast.
	 */
	@Override
	public CarInfo clone() {
		try {
			// Object.clone copies every field, and it succeeds only because this class implements
			// Cloneable.
			return (CarInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			// This exception cannot occur while the class implements Cloneable, so it becomes an
			// error instead of a checked exception for callers.
			throw new AssertionError(e);
		}
	}
}
