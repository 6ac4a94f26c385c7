/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.IWXAPI). WeChat is not rebuilt here: the app is never
 * registered and nothing is shared (sendReq answers false); a payment request is answered at once
 * through the app's wxapi.WXPayEntryActivity as failed (errCode -1), so no payment is ever made or
 * comes back paid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    /** Registers the app with WeChat; false when WeChat isn't there. */
    boolean registerApp(String appId);

    /** Hands a request (share, payment) to WeChat; false when it isn't sent. */
    boolean sendReq(BaseReq req);

    /** Hands WeChat's answer, carried by the intent that started a wxapi entry activity, to the handler; false when it carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
