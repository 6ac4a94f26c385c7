/*
 * Pairs a parent id with a service id. The values are set together in the constructor and can be
 * changed later through the setters.
 */
package com.rennovex.carpp.entity.selectservice;

public class ItemCountBean {
    private int pId;
    private int serId;
    public ItemCountBean(int pId, int serId) {
        this.pId = pId;
        this.serId = serId;
    }

    public int getpId() {
        return pId;
    }

    public void setpId(int pId) {
        this.pId = pId;
    }

    public int getSerId() {
        return serId;
    }

    public void setSerId(int serId) {
        this.serId = serId;
    }
}
