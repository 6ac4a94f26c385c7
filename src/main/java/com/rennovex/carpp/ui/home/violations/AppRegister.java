/*
 * Broadcast receiver that, on each broadcast it receives, creates a WeChat API handle for that
 * context and registers the app id with it.
 */
package com.rennovex.carpp.ui.home.violations;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信
 */
public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
		// 将应用注册到微信
		msgApi.registerApp("YOUR_WX_APP_ID");
	}
}
