/*
 * Read-only entry for one reservation date string, with an int count and an int type.
 */
package com.rennovex.carpp.entity;

public class ReservationDate {
	private int count;
	private int type;
	private String reserVationDate;

	public int getCount() {
		return count;
	}

	public int getType() {
		return type;
	}

	public String getReserVationDate() {
		return reserVationDate;
	}
}
