/*
 * Wraps the list of violation entries submitted as one order; the field has package access, so
 * same-package code can reach it without the accessors.
 */
package com.rennovex.carpp.entity;

import java.util.List;

public class SumbitPeccancy {

	List<PeccancyPointsList> peccancyOrder;
	public List<PeccancyPointsList> getPeccancyOrder() {
		return peccancyOrder;
	}
	public void setPeccancyOrder(List<PeccancyPointsList> peccancyOrder) {
		this.peccancyOrder = peccancyOrder;
	}
	
}
