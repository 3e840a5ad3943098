/*
 * A Huawei push receiver shared with the Rong push layer. It always stores the Huawei token. For
 * both tokens and pass-through messages it hands control to the Rong superclass only when the user
 * center type is "rong"; otherwise a message is decoded as UTF-8 JSON into a PushMessageEntity and
 * shown through NotifierUtils.disintegrateMessage.
 */
package com.rentedex.push.receiver;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.hms.support.api.push.PushReceiver;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.push.entity.PushMessageEntity;
import com.rentedex.push.utiles.NotifierUtils;
import com.rentedex.push.utiles.PushUtile;

import io.rong.push.platform.hms.HMSReceiver;

import java.io.UnsupportedEncodingException;

public class CMPRongHMSReceiver extends HMSReceiver {

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        Log.i("CMPPush", "get token successful, token = " + token);
        // Stored before the type check, so the token is kept on both paths.
        PushUtile.setPushToken("huawei",token);
        if("rong".equals(CMPUserInfoManager.getUcType())){
            super.onToken(context, token, extras);
        }
    }

    // 接收华为推送消息
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        Log.i("CMPPush", "收到华为透传消息~~");
        if("rong".equals(CMPUserInfoManager.getUcType())) {
            super.onPushMsg(context, msg, bundle);
        } else {

            String message = "";
            try {
                // Java platforms must support UTF-8, so in practice the catch below does not run.
                message = new String(msg, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.e("CMPPush", "加载华为推送消息错误");
                e.printStackTrace();
                return false;
            }
            Gson gson = new Gson();
            NotifierUtils.disintegrateMessage(gson.fromJson(message, PushMessageEntity.class), context);
        }
        // Returns false on every path.
        return false;
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        super.onEvent(context, event, extras);
    }
}
