/*
 * Stand-in for the cloud messaging SDK's device entry (com.yuntongxun.ecsdk.ECDevice).
 * The messaging service is not rebuilt: initialising reports to the listener that it is not
 * available, so the app never logs in and receives no message.
 */
package com.yuntongxun.ecsdk;

import android.content.Context;

public class ECDevice {

    public interface InitListener {
        void onInitialized();

        void onError(Exception exception);
    }

    public static boolean isInitialized() {
        return false;
    }

    public static void initial(Context context, InitListener listener) {
        listener.onError(new Exception("cloud messaging service not available"));
    }

    public static void unInitial() {
    }
}
