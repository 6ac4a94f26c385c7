/*
 * Read-only trio of texts (pushUrl, title and detail), filled only reflectively because no setters
 * exist.
 */
package com.rennovex.carpp.entity;

public class WeChatShare {
	private String pushUrl;
	private String title;
	private String detail;

	public String getPushUrl() {
		return pushUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getDetail() {
		return detail;
	}
}
