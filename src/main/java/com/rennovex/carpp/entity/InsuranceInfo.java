/*
 * Holds a single url String, read-only; nothing here checks its form.
 */
package com.rennovex.carpp.entity;

public class InsuranceInfo {
	private String url;

	public String getUrl() {
		return url;
	}
}
