/*
 * Wraps a single rule number string, stored and returned unchanged.
 */
package com.rennovex.carpp.entity;

public class RuleNumber {

	private String ruleNumber;

	public String getRuleNumber() {
		return ruleNumber;
	}

	public void setRuleNumber(String ruleNumber) {
		this.ruleNumber = ruleNumber;
	}

}
