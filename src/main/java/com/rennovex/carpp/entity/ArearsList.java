package com.rennovex.carpp.entity;

/**
 * Carries one arrears entry: its id, account, total amount, status, type code and remark, with
 * plain accessors, a toString for logging and a clone for copying.
 */
public class ArearsList implements Cloneable {
	private int arearsId;
	private String arearsAccount;
	private float arearsTotalPrice;
	private int status;
	private int type;// 类型
	private String remark;

	public int getArearsId() {
		return arearsId;
	}

	public void setArearsId(int arearsId) {
		this.arearsId = arearsId;
	}

	public String getArearsAccount() {
		return arearsAccount;
	}

	public void setArearsAccount(String arearsAccount) {
		this.arearsAccount = arearsAccount;
	}

	public float getArearsTotalPrice() {
		return arearsTotalPrice;
	}

	public void setArearsTotalPrice(float arearsTotalPrice) {
		this.arearsTotalPrice = arearsTotalPrice;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * The string leaves out remark.
	 */
	@Override
	public String toString() {
		return "ArearsList [arearsId=" + arearsId + ",arearsAccount="
				+ arearsAccount + "arearsTotalPrice=" + arearsTotalPrice
				+ ",status=" + status + ",type=" + type + "]";
	}

	/**
	 * Copies every field through Object.clone, which makes a shallow copy. The class implements
	 * Cloneable, so the catch branch is not reached; if it ever were, the method would print the
	 * trace and return null.
	 */
	@Override
	public ArearsList clone() {
		ArearsList arearsList = null;
		try {
			arearsList = (ArearsList) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return arearsList;
	}

}
