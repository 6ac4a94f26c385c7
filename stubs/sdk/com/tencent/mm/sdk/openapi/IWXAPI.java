/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.IWXAPI). WeChat is not installed here: the app is never
 * registered, no request reaches WeChat (sendReq answers false), so nothing is shared and no
 * payment is ever made or comes back paid.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    /** Registers the app with WeChat; false when WeChat isn't there. */
    boolean registerApp(String appId);

    /** Hands a request (share, payment) to WeChat; false when it isn't sent. */
    boolean sendReq(BaseReq req);
}
