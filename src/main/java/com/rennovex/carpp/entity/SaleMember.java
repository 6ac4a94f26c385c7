/*
 * Describes one salesperson who can be picked for an item: id, name, a selected flag and
 * commission settings. It is Serializable, so it can travel inside a serialized Project's
 * saleMember list.
 */
package com.rennovex.carpp.entity;

import java.io.Serializable;

public class SaleMember implements Serializable {

    // 销售员ID
    private int saleMemberId;
    // 销售员姓名
    private String saleMemberName;
    // 是否选择 0：没选择 1：选择
    private int isSelected;
    // 提成方式
    private int sellMoneyType;
    // 提成比例
    private float comissionPrice;

    public int getSellMoneyType() {
        return sellMoneyType;
    }

    public void setSellMoneyType(int sellMoneyType) {
        this.sellMoneyType = sellMoneyType;
    }

    /**
     * How this value is applied depends on sellMoneyType; this class stores both but never
     * combines them.
     */
    public float getComissionPrice() {
        return comissionPrice;
    }

    public void setComissionPrice(float comissionPrice) {
        this.comissionPrice = comissionPrice;
    }

    public int getSaleMemberId() {
        return saleMemberId;
    }

    public void setSaleMemberId(int saleMemberId) {
        this.saleMemberId = saleMemberId;
    }

    public String getSaleMemberName() {
        return saleMemberName;
    }

    public void setSaleMemberName(String saleMemberName) {
        this.saleMemberName = saleMemberName;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public String toString() {
        // Omits sellMoneyType and comissionPrice, so logs show only identity and selection.
        return "SaleMember [saleMemberId=" + saleMemberId + ", saleMemberName=" + saleMemberName + ", isSelected="
                + isSelected + "]";
    }

}
