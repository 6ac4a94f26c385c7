/*
 * Summarises task goods: counts of cooperation, sale and buy goods, a total, and the detailed
 * TaskGoodsList entries. The counts are stored as given and are never summed here, so totalCount
 * may differ from the sum of the other three.
 */
package com.rennovex.carpp.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskGoods {
    private int coopGoodsCount;
    private int saleGoodsCount;
    private int buyGoodsCount;
    private int totalCount;
    /**
     * The Gson annotation keeps the JSON key fixed at "data" even if this field is renamed; when
     * the key is absent the list stays null.
     */
    @SerializedName("data")
    private List<TaskGoodsList> data;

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

    public List<TaskGoodsList> getData() {
        return data;
    }

    public void setData(List<TaskGoodsList> data) {
        this.data = data;
    }

    public int getBuyGoodsCount() {
        return buyGoodsCount;
    }

    public void setBuyGoodsCount(int buyGoodsCount) {
        this.buyGoodsCount = buyGoodsCount;
    }
}
