/*
 * Stand-in for the JPush push service's client (cn.jpush.android.api.JPushInterface).
 * The push service is not rebuilt: nothing registers with it, so no registration id is ever
 * given (an empty text, as the service gives before registration) and no message arrives. The
 * constants name the broadcast by which the service hands a custom message to the app's receiver.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /** Action of a custom message, with its text in EXTRA_MESSAGE and its extras (JSON) in EXTRA_EXTRA. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (debugMode) {
            android.util.Log.d("JPushInterface", "push service stand-in: not registered");
        }
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
