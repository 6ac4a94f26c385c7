/*
 * Lists the fields of one service order's detail: car identity and model, VIP type, total price,
 * remarks, start and end dates, mileage and prestore state. Several ids sit next to their names,
 * such as brandId beside brand, while vipTypeId is kept as a String.
 */
package com.rennovex.carpp.entity;

public class OrderDetail {
	private int serviceRecordId;
	private String endDate;
	private int level;
	private String carnum;
	private String keyNum;
	private String phone;
	private String brand;
	private int brandId;
	private String series;
	private int seriesId;
	private String model;
	private int modelId;
	private String vipTypeId;
	private String vipType;
	private String colour;
	private float totalPrices;
	private int bclId;
	private String bclName;
	private String remark;
	private String vipRemark;
	private String description;
	private int type;
	private int serviceTimes;
	private String mileage;
	private int reserVation;
	private String startDate;
	private int coiId;
	private int isExistPrestore;
	private String prestoreRemainPrice;
	private int noticeType;
	private String setDate;
}
