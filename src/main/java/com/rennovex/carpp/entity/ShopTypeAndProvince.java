/*
 * Bundles two lists, shop types and provinces, so both can be sent or received as one object. The
 * fields are public, so callers may read or replace them directly without going through the
 * accessors.
 */
package com.rennovex.carpp.entity;

import java.util.List;

public class ShopTypeAndProvince {

    public List<ShopType> shopList;
    public List<Province> cwiList;

    public List<ShopType> getShopList() {
        return shopList;
    }

    public void setShopList(List<ShopType> shopList) {
        this.shopList = shopList;
    }

    public List<Province> getCwiList() {
        return cwiList;
    }

    public void setCwiList(List<Province> cwiList) {
        this.cwiList = cwiList;
    }
}
