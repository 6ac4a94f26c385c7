/*
 * Read-only pair of texts, cash and agreement.
 */
package com.rennovex.carpp.entity.other;

public class Agreement {
	private String cash;
	private String agreement;

	public String getCash() {
		return cash;
	}

	public String getAgreement() {
		return agreement;
	}
}
