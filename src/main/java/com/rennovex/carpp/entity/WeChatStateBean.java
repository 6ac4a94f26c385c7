/*
 * Read-only pair of ints, status and version, each 0 when absent.
 */
package com.rennovex.carpp.entity;

public class WeChatStateBean {
	private int status;
	private int version;

	public int getStatus() {
		return status;
	}

	public int getVersion() {
		return version;
	}
}
