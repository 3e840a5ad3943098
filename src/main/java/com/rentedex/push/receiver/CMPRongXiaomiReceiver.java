/*
 * A Xiaomi push receiver that splits each callback between the Rong push layer and the app's own
 * notifier. Pass-through messages, arrivals and command results choose a path by the stored user
 * center type "rong". Notification clicks instead choose by whether the message content, read as
 * JSON, has an "rc" key. Messages that are not for Rong are rebuilt as a PushMessageEntity holding
 * the title, the description and the content parsed as an options map. Pass-through messages are
 * then shown through NotifierUtils, and clicked notifications are opened through an intent from
 * NotifierIntentUtils.
 */
package com.rentedex.push.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.push.entity.PushMessageEntity;
import com.rentedex.push.utiles.NotifierIntentUtils;
import com.rentedex.push.utiles.NotifierUtils;
import com.rentedex.push.utiles.PushUtile;
import com.rentedex.push.utiles.ShortcutBadgerUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import io.rong.push.platform.mi.MiMessageReceiver;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CMPRongXiaomiReceiver extends MiMessageReceiver {
    public CMPRongXiaomiReceiver() {
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        Log.i("CMPRongXiaomiReceiver", "onReceivePassThroughMessage is called. " + miPushMessage.toString());
        if("rong".equals(CMPUserInfoManager.getUcType())){
            super.onReceivePassThroughMessage(context, miPushMessage);
        }else{
            try {
                PushMessageEntity pushMessageEntity = new PushMessageEntity();
                pushMessageEntity.setDescription(miPushMessage.getDescription());
                pushMessageEntity.setTitle(miPushMessage.getTitle());
                Gson gson = new Gson();
                // The content is parsed as a raw Map; any parse or notifier exception is printed
                // and the message is dropped.
                pushMessageEntity.setOptions(gson.fromJson(miPushMessage.getContent(), Map.class));
                NotifierUtils.disintegrateMessage(pushMessageEntity, context);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage mipushMessage) {
        Log.i("CMPRongXiaomiReceiver", " 小米 ：onNotificationMessageClicked is called. " + mipushMessage.toString());
        String extra = mipushMessage.getContent();
        boolean isRongPush = false;
        // Empty or non-JSON content leaves isRongPush false. For example, content {"rc":{}} goes
        // to Rong, while content that is plain text throws a JSONException, which is swallowed,
        // and then takes the app path.
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject object = new JSONObject(extra);
                isRongPush = object.has("rc");
            } catch (JSONException e) {
            }
        }

        if (isRongPush) {
            super.onNotificationMessageClicked(context, mipushMessage);
        } else {
            try {
                PushMessageEntity pushMessageEntity = new PushMessageEntity();
                pushMessageEntity.setDescription(mipushMessage.getDescription());
                pushMessageEntity.setTitle(mipushMessage.getTitle());
                Gson gson = new Gson();
                Map<String, Object> option = gson.fromJson(mipushMessage.getContent(), Map.class);
                pushMessageEntity.setOptions(option);
                // The intent is built from the same options map that was parsed from the content;
                // any failure while building or starting it is caught below.
                Intent intent = NotifierIntentUtils.createNotifierIntent(option, context);
                context.startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        if("rong".equals(CMPUserInfoManager.getUcType())){
            super.onNotificationMessageArrived(context, miPushMessage);
        }
        // The badge is updated for every arrival, whether or not Rong handled it.
        ShortcutBadgerUtils.onReceiveOfflineMessage(context);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.i("CMPRongXiaomiReceiver", "小米："+message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first command argument carries the token; it is null when the list is missing or
        // empty.
        String deviceToken = (arguments != null && arguments.size() > 0) ? arguments.get(0) : null;

        if ("register".equals(command)) {
            // Result code 0 is treated as success; a failed registration stores nothing.
            if (message.getResultCode() == 0L) {
                PushUtile.setPushToken("xiaomi",deviceToken);
            }
        }
        // Rong still receives the command after the token has been stored.
        if("rong".equals(CMPUserInfoManager.getUcType())){
            super.onCommandResult(context, message);
        }
    }
}
