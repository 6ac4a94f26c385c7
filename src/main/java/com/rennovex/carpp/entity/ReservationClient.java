/*
 * Ties a car number to a reservation record id, a status and the list of Project items booked for
 * it; the getters return stored values, and the list is shared, not copied.
 */
package com.rennovex.carpp.entity;

import java.util.List;

public class ReservationClient {
private String carnum;
private List<Project> service;
private int reserVationRecordId;

public int getReserVationRecordId() {
	return reserVationRecordId;
}
public void setReserVationRecordId(int reserVationRecordId) {
	this.reserVationRecordId = reserVationRecordId;
}
public String getCarnum() {
	return carnum;
}
public void setCarnum(String carnum) {
	this.carnum = carnum;
}
public List<Project> getService() {
	return service;
}
public void setService(List<Project> service) {
	this.service = service;
}
private int status;
public int getStatus() {
	return status;
}
public void setStatus(int status) {
	this.status = status;
}




}
