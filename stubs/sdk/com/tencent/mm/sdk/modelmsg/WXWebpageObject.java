/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg.WXWebpageObject). WeChat is not installed here: the app is never
 * registered, no request reaches WeChat (sendReq answers false), so nothing is shared and no
 * payment is ever made or comes back paid.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
