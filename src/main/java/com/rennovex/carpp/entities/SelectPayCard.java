/*
 * Persistent record of one payment card, mapped to the "card" entity with a database-generated id
 * that is separate from the cardId value. Its columns hold the account, name, phone, card type,
 * validity, status, verification status, store name and carnum, and it also carries an ApplyItem
 * list that has no column annotation. carnum and storeName start as empty strings and
 * verificationStatus as 0, so those read null only if a caller sets null; the other string fields
 * stay null until set.
 */
package com.rennovex.carpp.entities;

import com.j256.ormlite.field.DatabaseField;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;

@Entity(name = "card")
public class SelectPayCard {

    /**
     * ORMLite assigns this row key on insert; no accessor exposes it, so cardId is the only id
     * callers can read.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @Column(name = "cardId")
    private int cardId;

    @Column(name = "carnum")
    private String carnum = "";


    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public int getCardId() {
        return cardId;
    }
    @Column(name = "cardAccount")
    private String cardAccount;

    public void setCardAccount(String cardAccount) {
        this.cardAccount = cardAccount;
    }

    public String getCardAccount() {
        return cardAccount;
    }
    @Column(name = "name")
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
    @Column(name = "phone")
    private String phone;


    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
    @Column(name = "cardType")
    private String cardType;

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardType() {
        return cardType;
    }
    @Column(name = "validity")
    private String validity;

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getValidity() {
        return validity;
    }

    private List<ApplyItem> applyItem;

    public void setApplyItem(List<ApplyItem> applyItem) {
        this.applyItem = applyItem;
    }

    public List<ApplyItem> getApplyItem() {
        return applyItem;
    }

    @Column(name = "status")
    private int status;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getCarnum() {
        return carnum;
    }

    public void setCarnum(String carnum) {
        this.carnum = carnum;
    }

    @Column(name = "verificationStatus")
    private int verificationStatus = 0;

    public int getVerificationStatus() {
        return verificationStatus;
    }

    public void setVerificationStatus(int verificationStatus) {
        this.verificationStatus = verificationStatus;
    }

    @Column(name = "storeName")
    private String storeName = "";

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
