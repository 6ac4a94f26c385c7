/*
 * Holds one gift type's name, its cumulative gift amount and the income from it, as floats.
 */
package com.rennovex.carpp.entity;

public class TurnOver{
	/**赠送类型**/
	private String name;
	/**累计赠送额**/
	private float totalTurnOver;
	/**收益**/
	private float income;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getTotalTurnOver() {
		return totalTurnOver;
	}

	public void setTotalTurnOver(float totalTurnOver) {
		this.totalTurnOver = totalTurnOver;
	}

	public float getIncome() {
		return income;
	}

	public void setIncome(float income) {
		this.income = income;
	}

	@Override
	public String toString() {
		// Delegates to Object.toString, so the output is the class name and hash code, not the
		// field values.
		return super.toString();
	}
	
	
}
