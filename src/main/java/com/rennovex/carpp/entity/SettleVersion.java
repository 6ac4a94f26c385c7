/*
 * Holds one int version value, read-only; nothing in this class sets it.
 */
package com.rennovex.carpp.entity;

public class SettleVersion {
	private int version;

	public int getVersion() {
		return version;
	}
}
