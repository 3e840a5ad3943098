/*
 * Stand-in for the OPPO push SDK's manager (com.coloros.mcssdk.PushManager). There is no push
 * service: the stand-in device supports push, and registering with a key and secret hands the
 * callback a registration id derived from the package and key (code 0); an empty key or secret
 * fails. Nothing is ever delivered.
 */
package com.coloros.mcssdk;

import android.content.Context;
import android.text.TextUtils;

import com.coloros.mcssdk.callback.PushCallback;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private PushCallback callback;
    private String registerId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        return true;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        this.callback = callback;
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            callback.onRegister(-1, null);
            return;
        }
        registerId = UUID.nameUUIDFromBytes((context.getPackageName() + "/oppo/" + appKey).getBytes(StandardCharsets.UTF_8)).toString();
        callback.onRegister(0, registerId);
    }

    public void unRegister() {
        registerId = null;
        if (callback != null) callback.onUnRegister(0);
    }

    public String getRegisterID() {
        return registerId;
    }
}
