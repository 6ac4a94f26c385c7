/*
 * Carries the parameters and results of a shop invitation or goods query. It holds an invite id,
 * shop type, a cpc message, a commission scheme list, a goods count and unit, the ids a store
 * query passes, and the salesperson id and name a salesperson query passes. It only holds values
 * and runs no logic.
 */
package com.rennovex.carpp.entity;

import java.util.List;

public class ShoppingInvite {
    private int ivrId;
    private int shopType;
    private String cpcMsg;
    private List<CommissionScheme> cmpList;

    /**
     * Kept as text, while goodsUnit is an int; a missing count stays null, but a missing unit
     * reads 0.
     */
    private String goodsCount;
    private int goodsUnit;
    //门店查询传的参数

    private int cppId;
    private int cmpId;

    /**
     * Set by the salesperson path, unlike cppId and cmpId; each query fills only its own ids, so
     * the others keep their default 0.
     */
    private int mspId;       //业务员查询商品是传的参数
    private String mspName;  //业务员姓名


    public int getMspId() {
        return mspId;
    }

    public void setMspId(int mspId) {
        this.mspId = mspId;
    }

    public String getMspName() {
        return mspName;
    }

    public void setMspName(String mspName) {
        this.mspName = mspName;
    }

    public int getCppId() {
        return cppId;
    }

    public void setCppId(int cppId) {
        this.cppId = cppId;
    }

    public int getCmpId() {
        return cmpId;
    }

    public void setCmpId(int cmpId) {
        this.cmpId = cmpId;
    }

    public int getIvrId() {
        return ivrId;
    }

    public void setIvrId(int ivrId) {
        this.ivrId = ivrId;
    }

    public int getShopType() {
        return shopType;
    }

    public void setShopType(int shopType) {
        this.shopType = shopType;
    }

    public String getCpcMsg() {
        return cpcMsg;
    }

    public void setCpcMsg(String cpcMsg) {
        this.cpcMsg = cpcMsg;
    }

    public List<CommissionScheme> getCmpList() {
        return cmpList;
    }

    public void setCmpList(List<CommissionScheme> cmpList) {
        this.cmpList = cmpList;
    }

    public String getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }

    public int getGoodsUnit() {
        return goodsUnit;
    }

    public void setGoodsUnit(int goodsUnit) {
        this.goodsUnit = goodsUnit;
    }
}
