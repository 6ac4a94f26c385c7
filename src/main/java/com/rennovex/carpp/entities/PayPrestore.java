/*
 * Mutable holder for one prestore account: the Prestore fields plus name and phone, a prestoreType
 * string, a verstatus code and a store name. Instances fill the payPrestore list of
 * SelectCarPayInforMation. No setter checks its input, so ints default to 0, the balance to 0.0
 * and the strings to null.
 */
package com.rennovex.carpp.entities;

public class PayPrestore {
    private int prestoreId;

    public void setPrestoreId(int prestoreId) {
        this.prestoreId = prestoreId;
    }

    public int getPrestoreId() {
        return prestoreId;
    }

    private String prestoreAccount;

    public void setPrestoreAccount(String prestoreAccount) {
        this.prestoreAccount = prestoreAccount;
    }

    public String getPrestoreAccount() {
        return prestoreAccount;
    }

    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    private String phone;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Remaining balance as a double; an instance whose setter was never called reports 0.0, the
     * same value as an empty balance.
     */
    private double prestoreRemainPrice;

    public void setPrestoreRemainPrice(double prestoreRemainPrice) {
        this.prestoreRemainPrice = prestoreRemainPrice;
    }

    public double getPrestoreRemainPrice() {
        return prestoreRemainPrice;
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
     * verstatus is kept apart from status, and both default to 0 when unset.
     */
    private int verstatus;

    public int getVerstatus() {
        return verstatus;
    }

    public void setVerstatus(int verstatus) {
        this.verstatus = verstatus;
    }

    /**
     * prestoreType is a string held apart from the int type field; it is null until set.
     */
    private String prestoreType;

    public String getPrestoreType() {
        return prestoreType;
    }

    public void setPrestoreType(String prestoreType) {
        this.prestoreType = prestoreType;
    }

    private String storeName;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
