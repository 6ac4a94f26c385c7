/*
 * Pairs a plate number with two service counters, a count and a done count, both 0 until set. It
 * is Serializable so it can be carried in serialized data.
 */
package com.rennovex.carpp.entity;

import java.io.Serializable;

public class CountServiceNum implements Serializable {
	private int count;
	// 车牌号
	private String carnum;

	private int doneCount;

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public int getDoneCount() {
		return doneCount;
	}

	public void setDoneCount(int doneCount) {
		this.doneCount = doneCount;
	}

	public String getCarnum() {
		return carnum;
	}

	public void setCarnum(String carnum) {
		this.carnum = carnum;
	}
}
