/*
 * Stand-in for the Baidu push SDK's receiver (com.baidu.android.pushservice.PushMessageReceiver):
 * the bind and unbind results of PushManager arrive as broadcasts (action
 * com.baidu.android.pushservice.action.RECEIVE, "method") and go to onBind / onUnbind.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        String method = intent.getStringExtra("method");
        int error = intent.getIntExtra("error_msg", 0);
        String requestId = intent.getStringExtra("request_id");
        // Only the bind and unbind results reach the app here: onMessage and the notification and
        // tag callbacks are never called, unlike the Baidu SDK, whose push service delivers them.
        if ("method_bind".equals(method)) {
            onBind(context, error, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
                    intent.getStringExtra("channel_id"), requestId);
        } else if ("method_unbind".equals(method)) {
            onUnbind(context, error, requestId);
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description, String customContent);

    public abstract void onNotificationArrived(Context context, String title, String description, String customContent);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);
}
