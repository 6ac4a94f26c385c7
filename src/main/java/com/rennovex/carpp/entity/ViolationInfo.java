/*
 * Read-only holder for one record: six text fields, an int handled that is 0 when never set, and
 * payNo. It has no setters or constructor, so values can only arrive through reflective filling
 * such as Gson's.
 */
package com.rennovex.carpp.entity;

public class ViolationInfo {
	private String date;
	private String address;
	private String act;
	private String code;
	private String score;
	private String money;
	private int handled;
	private String payNo;

	public String getDate() {
		return date;
	}

	public String getAddress() {
		return address;
	}

	public String getAct() {
		return act;
	}

	public String getCode() {
		return code;
	}

	public String getScore() {
		return score;
	}

	public String getMoney() {
		return money;
	}

	public int getHandled() {
		return handled;
	}

	public String getPayNo() {
		return payNo;
	}
}
