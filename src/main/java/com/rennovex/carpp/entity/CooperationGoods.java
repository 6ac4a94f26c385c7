/*
 * Summarises cooperation goods with counts for cooperation, bought and sold goods, a total, and
 * the item list. The counts are stored as given and are not derived from the list.
 */
package com.rennovex.carpp.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CooperationGoods {
    private int coopGoodsCount;
    private int buyGoodsCount;

    public int getCoopGoodsCount() {
        return coopGoodsCount;
    }

    public void setCoopGoodsCount(int coopGoodsCount) {
        this.coopGoodsCount = coopGoodsCount;
    }

    public int getSaleGoodsCount() {
        return saleGoodsCount;
    }

    public void setSaleGoodsCount(int saleGoodsCount) {
        this.saleGoodsCount = saleGoodsCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    private int saleGoodsCount;
    private int totalCount;

    public List<CooperationGoodsList> getData() {
        return data;
    }

    public void setData(List<CooperationGoodsList> data) {
        this.data = data;
    }

    /**
     * Gson reads and writes this list under the JSON key data. Because the field and the key share
     * one name, the annotation only takes effect if the field is renamed.
     */
    @SerializedName("data")
    private List<CooperationGoodsList> data;

    public int getBuyGoodsCount() {
        return buyGoodsCount;
    }

    public void setBuyGoodsCount(int buyGoodsCount) {
        this.buyGoodsCount = buyGoodsCount;
    }
}
