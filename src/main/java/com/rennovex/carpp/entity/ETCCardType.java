/*
 * Names one ETC card type by its int id and display name, with plain getters and setters.
 */
package com.rennovex.carpp.entity;

public class ETCCardType {
	private int etcTypeId;
	private String etcTypeName;

	public int getEtcTypeId() {
		return etcTypeId;
	}

	public void setEtcTypeId(int etcTypeId) {
		this.etcTypeId = etcTypeId;
	}

	public String getEtcTypeName() {
		return etcTypeName;
	}

	public void setEtcTypeName(String etcTypeName) {
		this.etcTypeName = etcTypeName;
	}

}
