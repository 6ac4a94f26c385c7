/*
 * Describes one car in a traffic-violation list: its plate, vehicle and engine numbers, its
 * violation entries, a focus flag, the phone and notice type, and the selected points and selected
 * costs. The class only holds these values; it does not total the points or costs from
 * peccancyList.
 */
package com.rennovex.carpp.entity;

import java.util.List;

public class ViolationsCarListInfo {
	private String carnum;
	private String vehiclenum;
	private String enginenum;
	/**
	 * Stays null until set, so code that iterates it must check first.
	 */
	private List<PeccancyPointsList> peccancyList;
	/**
	 * An int flag, paired with phone and noticeType; it reads 0 until set.
	 */
	private int focus;
	private String phone;
	private int noticeType;
	/**
	 * The points total is an int, while the matching costs value below is a String kept exactly as
	 * supplied.
	 */
	private int selectPointsNum;
	private String selectViolationsCosts;
	
	public String getCarnum() {
		return carnum;
	}
	public void setCarnum(String carnum) {
		this.carnum = carnum;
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
	public List<PeccancyPointsList> getPeccancyList() {
		return peccancyList;
	}
	public void setPeccancyList(List<PeccancyPointsList> peccancyList) {
		this.peccancyList = peccancyList;
	}
	public int getFocus() {
		return focus;
	}
	public void setFocus(int focus) {
		this.focus = focus;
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
	public int getSelectPointsNum() {
		return selectPointsNum;
	}
	public void setSelectPointsNum(int selectPointsNum) {
		this.selectPointsNum = selectPointsNum;
	}
	public String getSelectViolationsCosts() {
		return selectViolationsCosts;
	}
	public void setSelectViolationsCosts(String selectViolationsCosts) {
		this.selectViolationsCosts = selectViolationsCosts;
	}
	
	
}
