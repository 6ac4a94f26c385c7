/*
 * Read-only pair of int counts, totalCount and peccancyCount.
 */
package com.rennovex.carpp.entity;

public class ReservationCount {
	private int totalCount;
	private int peccancyCount;

	public int getTotalCount() {
		return totalCount;
	}

	public int getPeccancyCount() {
		return peccancyCount;
	}
}
