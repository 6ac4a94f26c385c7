/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelpay.PayReq). WeChat is not installed here: the app is never
 * registered, no request reaches WeChat (sendReq answers false), so nothing is shared and no
 * payment is ever made or comes back paid.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.openapi.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
