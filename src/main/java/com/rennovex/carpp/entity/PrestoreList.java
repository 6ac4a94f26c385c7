/*
 * Describes one prestored-funds account: its id, account, remaining balance, validity, status and
 * type, and how much of it is being used. clone() gives a field-by-field copy, so a caller can
 * change usePrestorePrice on the copy without touching the original.
 */
package com.rennovex.carpp.entity;

public class PrestoreList implements Cloneable{

	private int prestoreId;
	private String prestoreAccount;
	/**
	 * Money is held as float, so values like 0.1 are not exact and sums can drift by small
	 * fractions.
	 */
	private float prestoreRemainPrice;
	private String validity;
	private int status;
	private int type;
	private String prestoreType;
	private float usePrestorePrice;// 使用预存款的金额
	private String remark; //备注信息

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getPrestoreId() {
		return prestoreId;
	}

	public void setPrestoreId(int prestoreId) {
		this.prestoreId = prestoreId;
	}

	public String getPrestoreAccount() {
		return prestoreAccount;
	}

	public void setPrestoreAccount(String prestoreAccount) {
		this.prestoreAccount = prestoreAccount;
	}

	public float getPrestoreRemainPrice() {
		return prestoreRemainPrice;
	}

	public void setPrestoreRemainPrice(float prestoreRemainPrice) {
		this.prestoreRemainPrice = prestoreRemainPrice;
	}

	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		this.validity = validity;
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

	public String getPrestoreType() {
		return prestoreType;
	}

	public void setPrestoreType(String prestoreType) {
		this.prestoreType = prestoreType;
	}
	
	

	public float getUsePrestorePrice() {
		return usePrestorePrice;
	}

	public void setUsePrestorePrice(float usePrestorePrice) {
		this.usePrestorePrice = usePrestorePrice;
	}

	@Override
	public String toString() {
		// Prints only id, account, used amount, validity, status and type; remark, remaining
		// balance and type name are left out.
		return "PrestoreList [prestoreId=" + prestoreId + ",prestoreAccount=" + prestoreAccount + "usePrestorePrice=" + usePrestorePrice
				+ ",validity=" + validity + ",status=" + status + ",type=" + type + "]";
	}

	@Override
	public PrestoreList clone() {
		PrestoreList o = null;
		try{
			// Object.clone copies every field, and all of them are primitives or immutable
			// strings, so the copy shares nothing mutable. The class is Cloneable, so this catch
			// is not reached in practice; if it were, the method would return null.
			o = (PrestoreList) super.clone();
		}catch (CloneNotSupportedException e){
			e.printStackTrace();
		}
		return o;
	}
}
