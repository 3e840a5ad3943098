/*
 * Stand-in for the RongCloud push SDK's settings cache (io.rong.push.common.PushCacheHelper): keeps
 * whether notifications show the message text, in the "RongPush" preferences.
 */
package io.rong.push.common;

import android.content.Context;

public class PushCacheHelper {
    private static final PushCacheHelper INSTANCE = new PushCacheHelper();

    public static PushCacheHelper getInstance() {
        return INSTANCE;
    }

    public void setPushContentShowStatus(Context context, boolean show) {
        context.getSharedPreferences("RongPush", Context.MODE_PRIVATE).edit().putBoolean("pushContentShow", show).apply();
    }

    public boolean getPushContentShowStatus(Context context) {
        return context.getSharedPreferences("RongPush", Context.MODE_PRIVATE).getBoolean("pushContentShow", true);
    }
}
