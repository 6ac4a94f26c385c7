/*
 * Holds a single url string, read-only.
 */
package com.rennovex.carpp.entity;

public class BoundWeChatInfo {
	private String url;

	public String getUrl() {
		return url;
	}
}
