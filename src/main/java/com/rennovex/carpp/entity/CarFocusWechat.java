/*
 * Holds one int flag telling whether the WeChat official account is followed.
 */
package com.rennovex.carpp.entity;

public class CarFocusWechat {
    /**
     * 是否关注微信公众号
     */
    private int focus;

    public int getFocus() {
        return focus;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }
}
