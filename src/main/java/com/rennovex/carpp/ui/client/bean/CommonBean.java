package com.rennovex.carpp.ui.client.bean;

import java.util.List;

/**
 * Server answer read with fastjson: code 200 for success, detail the message, the data in result
 * (or in resultSet, as the staff groups come).
 */
public class CommonBean<T> {
	private int code;
	private String detail;
	private List<T> result;
	private List<T> resultSet;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public List<T> getResult() {
		return result;
	}

	public void setResult(List<T> result) {
		this.result = result;
	}

	public List<T> getResultSet() {
		return resultSet;
	}

	public void setResultSet(List<T> resultSet) {
		this.resultSet = resultSet;
	}
}
