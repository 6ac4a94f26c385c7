/*
 * Receives WeChat SDK callbacks: onCreate hands the launching intent to the SDK, which calls back
 * onReq or onResp on this activity.
 */
package com.rennovex.carpp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.ConstantsAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果: 微信以支付的应答回调此界面, 把 errCode (0 成功, -1 失败, -2 取消) 以 WX_PAY_RESULT 的 payCode
 * 广播给等待结果的支付界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID").handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only payment responses are broadcast; the action "WX_PAY_RESULT" must match the
        // receiver's filter in the payment screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent result = new Intent("WX_PAY_RESULT");
            result.putExtra("payCode", resp.errCode);
            sendBroadcast(result);
        }
        // Finishing after every response keeps this screen from staying open.
        finish();
    }
}
