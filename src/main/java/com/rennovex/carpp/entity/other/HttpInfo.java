package com.rennovex.carpp.entity.other;

/**
 * 一次网络请求：地址和请求体。有请求体时以 POST 发送，否则为 GET。
 */
public class HttpInfo {

	private String url;
	/** JsonEncoderHelper 生成的 JSON 文本 */
	private String data;

	public HttpInfo(String url) {
		this(url, null);
	}

	public HttpInfo(String url, String data) {
		this.url = url;
		this.data = data;
	}

	public String getUrl() {
		return url;
	}

	public String getData() {
		return data;
	}
}
