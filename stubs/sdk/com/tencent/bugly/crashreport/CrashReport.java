/*
 * Stand-in for the Bugly crash-report service (com.tencent.bugly.crashreport.CrashReport).
 * The service is not rebuilt: nothing is uploaded. The app's own handler.CrashHandler still
 * writes each crash to a local file.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
