/*
 * Stand-in for the vivo push SDK's receiver (com.vivo.push.sdk.OpenClientPushMessageReceiver): a
 * broadcast com.vivo.pushclient.action.RECEIVE with "regId" goes to onReceiveRegId, one with
 * "skipType"/"skipContent" to onNotificationMessageClicked.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("regId")) {
            onReceiveRegId(context, intent.getStringExtra("regId"));
        } else if (intent.hasExtra("skipType")) {
            onNotificationMessageClicked(context, new UPSNotificationMessage(intent.getIntExtra("skipType", 0), intent.getStringExtra("skipContent")));
        }
    }

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    public void onReceiveRegId(Context context, String regId) {
    }
}
