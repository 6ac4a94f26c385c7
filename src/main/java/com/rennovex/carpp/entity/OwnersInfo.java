/*
 * Carries one vehicle owner's record: contact and VIP fields, prestore balance, vehicle brand,
 * series and model ids and names, service record and date fields, and the lists of Project
 * services and SelectGoods. Only phone, bclName, the three vehicle ids, colour, mileage, remark,
 * keyNum, description, noticeType, carnum and level have setters, so these are the fields callers
 * can edit. clone gives a shallow copy that can be edited apart from the original.
 */
package com.rennovex.carpp.entity;

import java.io.Serializable;
import java.util.List;

public class OwnersInfo implements Serializable, Cloneable {
	private String phone;
	/**
	 * vipTypeId is a String here but an int in CustomerInfo and CustomerTypePriceList, so matching
	 * across them needs parsing or conversion to text.
	 */
	private String vipTypeId;
	private String vipType;
	private int isExistPrestore;
	private int peccancyCount;
	/**
	 * The remaining prestore balance is text, so it must be parsed before any arithmetic.
	 */
	private String prestoreRemainPrice;
	private int serviceTimes;
	private String bclName;
	/**
	 * brandId, seriesId and modelId have setters while the brand, series and model names do not.
	 * Changing an id therefore leaves the matching name text as it was.
	 */
	private int brandId;
	private int seriesId;
	private int modelId;
	private String brand;
	private String series;
	private String model;
	private String colour;
	private String mileage;
	private String remark;
	private String keyNum;
	private int reserVation;
	private int serviceRecordId;
	private int bclId;
	private int coiId;
	private String description;
	private double totalPrices;
	private String startDate;
	private String endDate;
	private int type;
	private int noticeType;
	private String carnum;
	private int focus;
	/**
	 * Both getters return the stored lists themselves, so caller changes to them change this
	 * record.
	 */
	private List<Project> service;
	private List<SelectGoods> goodList;
	/**
	 * level has a setter and no getter, so it can be written but not read back through this class.
	 */
	private String level;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getVipTypeId() {
		return vipTypeId;
	}

	public String getVipType() {
		return vipType;
	}

	public int getIsExistPrestore() {
		return isExistPrestore;
	}

	public int getPeccancyCount() {
		return peccancyCount;
	}

	public String getPrestoreRemainPrice() {
		return prestoreRemainPrice;
	}

	public int getServiceTimes() {
		return serviceTimes;
	}

	public String getBclName() {
		return bclName;
	}

	public void setBclName(String bclName) {
		this.bclName = bclName;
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

	public String getBrand() {
		return brand;
	}

	public String getSeries() {
		return series;
	}

	public String getModel() {
		return model;
	}

	public String getColour() {
		return colour;
	}

	public void setColour(String colour) {
		this.colour = colour;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getKeyNum() {
		return keyNum;
	}

	public void setKeyNum(String keyNum) {
		this.keyNum = keyNum;
	}

	public int getReserVation() {
		return reserVation;
	}

	public int getServiceRecordId() {
		return serviceRecordId;
	}

	public int getBclId() {
		return bclId;
	}

	public int getCoiId() {
		return coiId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public double getTotalPrices() {
		return totalPrices;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public int getType() {
		return type;
	}

	public int getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}

	public String getCarnum() {
		return carnum;
	}

	public void setCarnum(String carnum) {
		this.carnum = carnum;
	}

	public int getFocus() {
		return focus;
	}

	public List<Project> getService() {
		return service;
	}

	public List<SelectGoods> getGoodList() {
		return goodList;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	@Override
	public OwnersInfo clone() {
		try {
			// super.clone copies fields shallowly: the copy shares the service and goodList lists
			// with the original, so adding to or removing from one list shows in both. The String
			// and int fields can be set on the copy alone.
			return (OwnersInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			// Unreachable, since the class implements Cloneable and Object.clone then does not
			// throw.
			throw new AssertionError(e);
		}
	}
}
