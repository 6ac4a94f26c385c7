/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.BaseResp). WeChat is not rebuilt here: the app is never
 * registered and nothing is shared (sendReq answers false); a payment request is answered at once
 * through the app's wxapi.WXPayEntryActivity as failed (errCode -1), so no payment is ever made or
 * comes back paid.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

    /** 0 done (paid), -1 failed, -2 cancelled by the user. */
    public int errCode;

    /** The request's command, one of ConstantsAPI's. */
    public abstract int getType();
}
