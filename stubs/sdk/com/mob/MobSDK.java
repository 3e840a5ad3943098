/*
 * Stand-in for MobSDK (com.mob), the account layer of ShareSDK: it only keeps the app key it is
 * started with; no service is behind it.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static String appKey;

    public static void init(Context ctx, String key, String secret) {
        context = ctx.getApplicationContext();
        appKey = key;
    }

    public static Context getContext() {
        return context;
    }
}
