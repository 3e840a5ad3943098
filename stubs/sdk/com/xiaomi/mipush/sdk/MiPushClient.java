/*
 * Stand-in for the Xiaomi push SDK's client (com.xiaomi.mipush.sdk.MiPushClient). There is no push
 * service: registering with an app id and key hands the app's receivers (action
 * com.xiaomi.mipush.RECEIVE_MESSAGE) a registration id derived from the package and app id; an
 * empty id or key fails the registration. Nothing is ever delivered.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_UNREGISTER = "unregister";
    private static String regId;

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushCommandMessage result;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            result = new MiPushCommandMessage(COMMAND_REGISTER, 70000001L, null);
        } else {
            regId = UUID.nameUUIDFromBytes((context.getPackageName() + "/xiaomi/" + appId).getBytes(StandardCharsets.UTF_8)).toString();
            result = new MiPushCommandMessage(COMMAND_REGISTER, 0L, Collections.singletonList(regId));
        }
        send(context, result);
    }

    public static void unregisterPush(Context context) {
        regId = null;
        send(context, new MiPushCommandMessage(COMMAND_UNREGISTER, 0L, null));
    }

    public static String getRegId(Context context) {
        return regId;
    }

    private static void send(Context context, MiPushCommandMessage message) {
        Intent intent = new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName());
        intent.putExtra("command", message);
        context.sendBroadcast(intent);
    }
}
