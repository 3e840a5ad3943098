/*
 * Stand-in for the Baidu push SDK's manager (com.baidu.android.pushservice.PushManager). There is no
 * push service: starting work with an api key binds at once and hands the app's receivers (action
 * com.baidu.android.pushservice.action.RECEIVE) a channel id derived from the package and key; an
 * empty key fails the bind. Nothing is ever delivered.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {
    public static final String ACTION = "com.baidu.android.pushservice.action.RECEIVE";
    private static BasicPushNotificationBuilder notificationBuilder;

    public static void startWork(Context context, int loginType, String apiKey) {
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        intent.putExtra("method", "method_bind");
        if (TextUtils.isEmpty(apiKey)) {
            intent.putExtra("error_msg", 10001);
        } else {
            String user = UUID.nameUUIDFromBytes((context.getPackageName() + "/baidu/user/" + apiKey).getBytes(StandardCharsets.UTF_8)).toString();
            String channel = UUID.nameUUIDFromBytes((context.getPackageName() + "/baidu/" + apiKey).getBytes(StandardCharsets.UTF_8)).toString();
            intent.putExtra("error_msg", 0);
            intent.putExtra("app_id", apiKey);
            intent.putExtra("user_id", user);
            intent.putExtra("channel_id", channel);
        }
        intent.putExtra("request_id", String.valueOf(System.currentTimeMillis()));
        context.sendBroadcast(intent);
    }

    public static void stopWork(Context context) {
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        intent.putExtra("method", "method_unbind");
        intent.putExtra("error_msg", 0);
        intent.putExtra("request_id", String.valueOf(System.currentTimeMillis()));
        context.sendBroadcast(intent);
    }

    public static void setDefaultNotificationBuilder(Context context, BasicPushNotificationBuilder builder) {
        notificationBuilder = builder;
    }
}
