/*
 * Stand-in for the Baidu location SDK (com.baidu.location.BDLocation). The location service is not rebuilt: a started
 * client reports once to its listeners, on the main thread, a location with no fix
 * (TypeCriteriaException, no coordinates, no address).
 */
package com.baidu.location;

public class BDLocation {

    /** No fix could be made. */
    public static final int TypeCriteriaException = 62;

    private final int locType;

    BDLocation(int locType) {
        this.locType = locType;
    }

    public int getLocType() {
        return locType;
    }

    /** The province of the address; null without a fix. */
    public String getProvince() {
        return null;
    }
}
