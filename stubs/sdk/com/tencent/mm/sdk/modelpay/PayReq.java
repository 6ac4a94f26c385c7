/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelpay.PayReq). WeChat is not rebuilt here: the app is never
 * registered and nothing is shared (sendReq answers false); a payment request is answered at once
 * through the app's wxapi.WXPayEntryActivity as failed (errCode -1), so no payment is ever made or
 * comes back paid.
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
