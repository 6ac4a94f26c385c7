/*
 * Describes one goods item picked for purchase: its id, name, price, photo reference and quantity
 * to buy. It is Serializable so it can be carried inside serialized data.
 */
package com.rennovex.carpp.entity;

import java.io.Serializable;

public class BuyTaskGoods implements Serializable {
    private int mgmId;
    private String mgmName;
    /**
     * The price is kept as text, so callers must parse it before doing any arithmetic.
     */
    private String mgmPrice;
    private String mgmPhoto;
    private int buyNum;

    public int getMgmId() {
        return mgmId;
    }

    public void setMgmId(int mgmId) {
        this.mgmId = mgmId;
    }

    public String getMgmName() {
        return mgmName;
    }

    public void setMgmName(String mgmName) {
        this.mgmName = mgmName;
    }

    public String getMgmPrice() {
        return mgmPrice;
    }

    public void setMgmPrice(String mgmPrice) {
        this.mgmPrice = mgmPrice;
    }

    public String getMgmPhoto() {
        return mgmPhoto;
    }

    public void setMgmPhoto(String mgmPhoto) {
        this.mgmPhoto = mgmPhoto;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }
}
