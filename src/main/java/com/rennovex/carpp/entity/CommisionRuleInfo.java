/*
 * Carries a commission sub-rule as its id and name, together with a free-text info string noted as
 * remittance information.
 */
package com.rennovex.carpp.entity;

public class CommisionRuleInfo {
	/**
	 *汇款信息
	 */
	private String info;
	
	private int subRuleId;
	
	private String subRuleName;

	public int getSubRuleId() {
		return subRuleId;
	}

	public void setSubRuleId(int subRuleId) {
		this.subRuleId = subRuleId;
	}

	public String getSubRuleName() {
		return subRuleName;
	}

	public void setSubRuleName(String subRuleName) {
		this.subRuleName = subRuleName;
	}

	
	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
	
	
	
}
