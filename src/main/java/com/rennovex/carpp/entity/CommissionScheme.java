/*
 * Describes one commission scheme by its numeric id, rule name and rule message behind plain
 * getters and setters. It is Serializable so it can be passed inside serialized data.
 */
package com.rennovex.carpp.entity;

import java.io.Serializable;

public class CommissionScheme implements Serializable{
    private int cspId;
    private String ruleName;
    private String ruleMsg;

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getRuleMsg() {
        return ruleMsg;
    }

    public void setRuleMsg(String ruleMsg) {
        this.ruleMsg = ruleMsg;
    }

    public int getCspId() {
        return cspId;

    }

    public void setCspId(int cspId) {
        this.cspId = cspId;
    }
}
