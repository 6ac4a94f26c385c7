/*
 * Relays JPush custom messages inside the app. On the message-received action it copies the
 * message text and the JSON extras into a new broadcast with the demo action and sends it.
 */
package com.rennovex.carpp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送的自定义消息: 把消息和附加字段(JSON)以 com.example.jpushdemo.MESSAGE_RECEIVED_ACTION 的
 * "message" 和 "extras" 转给主界面和首页
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Intent message = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
            message.putExtra("message", intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
            message.putExtra("extras", intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
            // Limiting the broadcast to this package keeps other apps from receiving it.
            message.setPackage(context.getPackageName());
            context.sendBroadcast(message);
        }
    }
}
