/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg.WXMediaMessage). WeChat is not rebuilt here: the app is never
 * registered and nothing is shared (sendReq answers false); a payment request is answered at once
 * through the app's wxapi.WXPayEntryActivity as failed (errCode -1), so no payment is ever made or
 * comes back paid.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
