/*
 * A vivo push receiver. When a notification is clicked with skip type 3, it parses the skip
 * content as JSON options and starts the activity intent built from them; other skip types do
 * nothing. The registration id callback only logs, because CmpPushConnectivityManager.initVIVO
 * stores the vivo token.
 */
package com.rentedex.push.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.rentedex.push.utiles.NotifierIntentUtils;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.Map;

public class CMPVIVOReceiver extends OpenClientPushMessageReceiver {
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        Log.d("PushMessageReceiver", "onNotificationMessageClicked() called with: context = [" + context + "], upsNotificationMessage = [" + upsNotificationMessage + "]");
        //SkipType：用户自定义点击后续动作，SKiptContent：内容。
        int skipType = upsNotificationMessage.getSkipType();
        // Only skip type 3 is handled here.
        if (skipType == 3) {
            Gson gson = new Gson();
            Map<String, Object> option = gson.fromJson(upsNotificationMessage.getSkipContent(), Map.class);
            Intent intent = NotifierIntentUtils.createNotifierIntent(option, context);
            // When the builder returns null, no activity is started.
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onReceiveRegId(Context context, String s) {
        // Logs only; nothing is stored here.
        Log.d("PushMessageReceiver", "onReceiveRegId() called with: context = [" + context + "], s = [" + s + "]");
    }
}
