/*
 * Mutable holder for one card that adds name and phone, a verstatus code and a store name to the
 * fields of Cards, and lists ApplyItem3 entries instead of ApplyItem2. Instances are grouped in
 * the payCards list of SelectCarPayInforMation. Setters assign fields directly with no validation,
 * so ints default to 0 and the strings and the list default to null.
 */
package com.rennovex.carpp.entities;

import java.util.List;

public class PayCards {
    private int cardId;

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public int getCardId() {
        return cardId;
    }

    private String cardAccount;

    public void setCardAccount(String cardAccount) {
        this.cardAccount = cardAccount;
    }

    public String getCardAccount() {
        return cardAccount;
    }

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    private String cardType;

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardType() {
        return cardType;
    }

    private String validity;

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getValidity() {
        return validity;
    }

    private int status;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * setApplyItem does not copy, so the caller's list and this object share any later changes.
     */
    private List<ApplyItem3> applyItem;

    public void setApplyItem(List<ApplyItem3> applyItem) {
        this.applyItem = applyItem;
    }

    public List<ApplyItem3> getApplyItem() {
        return applyItem;
    }

    /**
     * verstatus is a separate int from status; both are stored as given and start at 0.
     */
    private int verstatus;

    public int getVerstatus() {
        return verstatus;
    }

    public void setVerstatus(int verstatus) {
        this.verstatus = verstatus;
    }

    private String storeName;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
