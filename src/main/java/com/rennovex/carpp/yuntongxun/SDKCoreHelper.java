package com.rennovex.carpp.yuntongxun;

import android.content.Context;
import android.util.Log;

import com.yuntongxun.ecsdk.ECDevice;

/**
 * 云通讯SDK的初始化与登出
 */
public class SDKCoreHelper implements ECDevice.InitListener {

    private static final String TAG = "SDKCoreHelper";
    private static final SDKCoreHelper sInstance = new SDKCoreHelper();

    private SDKCoreHelper() {
    }

    public static void init(Context context) {
        CCPAppManager.setContext(context.getApplicationContext());
        if (!ECDevice.isInitialized()) {
            ECDevice.initial(context.getApplicationContext(), sInstance);
        }
    }

    /**
     * @param isNotice 是否通知服务端(接收推送)
     */
    public static void logout(boolean isNotice) {
        ECNotificationManager.getInstance().forceCancelNotification();
    }

    @Override
    public void onInitialized() {
        Log.i(TAG, "ECSDK initialized");
    }

    @Override
    public void onError(Exception exception) {
        Log.e(TAG, "ECSDK couldn't initialize: " + exception.getMessage());
    }
}
