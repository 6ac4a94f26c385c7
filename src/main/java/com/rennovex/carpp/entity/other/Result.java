/*
 * Gson learns what T is only from the full parameterized Type, which GsonHelper.fromJson accepts.
 * Parsing with the raw Result.class leaves t as generic maps and lists.
 */
package com.rennovex.carpp.entity.other;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器应答：code 为 200 时成功，desc 为说明，t 为数据（JSON 中名为 result，
 * 与直接读 "result" 的页面一致）。
 */
public class Result<T> {

	private int code;
	private String desc;
	@SerializedName("result")
	private T t;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public T getT() {
		return t;
	}

	public void setT(T t) {
		this.t = t;
	}
}
