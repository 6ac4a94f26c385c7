package com.rennovex.carpp.yuntongxun;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 云通讯新消息的状态栏通知
 */
public class ECNotificationManager {

    /** 新消息通知的id */
    public static final int CCP_NOTIFICATOIN_ID = 0x1;

    private static ECNotificationManager mInstance;

    public static ECNotificationManager getInstance() {
        if (mInstance == null) {
            mInstance = new ECNotificationManager();
        }
        return mInstance;
    }

    /** 取消新消息通知 */
    public void forceCancelNotification() {
        Context context = CCPAppManager.getContext();
        if (context == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(CCP_NOTIFICATOIN_ID);
    }
}
