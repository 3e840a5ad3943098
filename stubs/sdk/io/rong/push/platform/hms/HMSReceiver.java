/*
 * Stand-in for the RongCloud push SDK's Huawei receiver (io.rong.push.platform.hms.HMSReceiver):
 * keeps the Huawei token for the Rong push channel.
 */
package io.rong.push.platform.hms;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;

public class HMSReceiver extends PushReceiver {
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        context.getSharedPreferences("RongPush", Context.MODE_PRIVATE).edit().putString("token_huawei", token).apply();
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
