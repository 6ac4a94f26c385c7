/*
 * Wraps the list of ETCOrderInfo entries under data, exposed read-only.
 */
package com.rennovex.carpp.entity;

import java.util.List;

public class ETCOrder {
	private List<ETCOrderInfo> data;

	public List<ETCOrderInfo> getData() {
		return data;
	}
}
