/*
 * Receives Rong push callbacks. Arrival is only logged and returns false. A click builds the
 * app-opening intent, attaches the push payload and starts it, returning true to report the click
 * handled. When no launch intent can be built, a toast is shown and false is returned.
 */
package com.rentedex.rongyun.broadcast;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.rentedex.push.utiles.NotifierIntentUtils;
import com.rentedex.uc.utils.CMPLog;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * key:融云通知的监听
 *
 */

public class RongNotificationReceiver extends PushMessageReceiver {

    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        //通知送达
        CMPLog.e("rong onNotificationMessageArrived");
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        //通知点击
        CMPLog.e("rong onNotificationMessageArrived");

        Intent notifierIntent = NotifierIntentUtils.createNotifierIntent(null, context);
        if (notifierIntent == null) {
            String error = "获取打开应用Intent失败！";
            Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            return false;
        }
        // Notifications with object name "RC:MOaMsg" pass only their push data under "options".
        // Every other kind passes the whole notification object under "data" along with type
        // "Rong".
        if ("RC:MOaMsg".equals(pushNotificationMessage.getObjectName())) {
            notifierIntent.putExtra("options", pushNotificationMessage.getPushData());
        } else {
            notifierIntent.putExtra("type", "Rong");
            notifierIntent.putExtra("data", pushNotificationMessage);
        }
        context.startActivity(notifierIntent);
        return true;
    }
}
