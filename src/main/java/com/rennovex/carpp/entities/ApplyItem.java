/*
 * Plain persistent record for one item entry, mapped to the "applyitem" entity with a
 * database-generated id and int or String columns for type, project, card, name and two counts. It
 * implements Serializable and has no logic beyond its accessors, so every field stays 0 or null
 * until a setter runs.
 */
package com.rennovex.carpp.entities;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;

@Entity(name = "applyitem")
public class ApplyItem implements Serializable {

	/**
	 * generatedId lets ORMLite assign the key on insert; the field has no accessor, so code here
	 * can neither read nor set it.
	 */
	@DatabaseField(generatedId = true)
	private int id;

    @Column(name = "type")
    private int type ;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Column(name = "projectId")
	private int projectId;

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public int getProjectId() {
		return projectId;
	}
	@Column(name = "cardId")
	private int cardId;

	public void setCardId(int cardId) {
		this.cardId = cardId;
	}

	public int getCardId() {
		return cardId;
	}
	@Column(name = "projectName")
	private String projectName;

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectName() {
		return projectName;
	}
	@Column(name = "count")
	private int count;

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

    @Column(name = "rechargeCount")
    private int rechargeCount;

    public int getRechargeCount() {
        return rechargeCount;
    }

    public void setRechargeCount(int rechargeCount) {
        this.rechargeCount = rechargeCount;
    }
}
