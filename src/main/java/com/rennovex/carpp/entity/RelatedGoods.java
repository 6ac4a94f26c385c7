/*
 * Groups a list of related goods with a brand note and a remark string; fields are set and read as
 * given, and the list is returned as the stored instance.
 */
package com.rennovex.carpp.entity;

import java.util.List;

public class RelatedGoods {
    private String goodsUtil;//品牌信息
    private String goodsMsg;//商品备注信息

    private List<CooperationGoodsList> goodsList;


    public String getGoodsMsg() {
        return goodsMsg;
    }

    public void setGoodsMsg(String goodsMsg) {
        this.goodsMsg = goodsMsg;
    }

    public String getGoodsUtil() {
        return goodsUtil;
    }

    public void setGoodsUtil(String goodsUtil) {
        this.goodsUtil = goodsUtil;
    }

    public List<CooperationGoodsList> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<CooperationGoodsList> goodsList) {
        this.goodsList = goodsList;
    }

}
