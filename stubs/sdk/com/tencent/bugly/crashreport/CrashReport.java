/*
 * Stand-in for Tencent Bugly crash reporting (com.tencent.bugly.crashreport): nothing is reported
 * anywhere; the user id set is kept for the process.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    private static String userId;

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }

    public static void setUserId(String id) {
        userId = id;
    }
}
