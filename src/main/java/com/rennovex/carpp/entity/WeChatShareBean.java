/*
 * Read-only message, title and url texts; there are no setters, so values come from reflective
 * parsing.
 */
package com.rennovex.carpp.entity;

public class WeChatShareBean {
	private String message;
	private String title;
	private String url;

	public String getMessage() {
		return message;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
