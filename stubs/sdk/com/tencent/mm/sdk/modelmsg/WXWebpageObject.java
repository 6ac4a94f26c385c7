/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg.WXWebpageObject). WeChat is not rebuilt here: the app is never
 * registered and nothing is shared (sendReq answers false); a payment request is answered at once
 * through the app's wxapi.WXPayEntryActivity as failed (errCode -1), so no payment is ever made or
 * comes back paid.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
