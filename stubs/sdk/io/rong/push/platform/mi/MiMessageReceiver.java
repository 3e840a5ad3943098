/*
 * Stand-in for the RongCloud push SDK's Xiaomi receiver (io.rong.push.platform.mi.MiMessageReceiver):
 * keeps the Xiaomi registration id for the Rong push channel.
 */
package io.rong.push.platform.mi;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * Stores a successful register's first argument as token_xiaomi; arriving and clicked messages are
 * ignored, unlike the SDK receiver.
 */
public class MiMessageReceiver extends PushMessageReceiver {
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        List<String> args = message.getCommandArguments();
        if ("register".equals(message.getCommand()) && message.getResultCode() == 0 && args != null && !args.isEmpty()) {
            context.getSharedPreferences("RongPush", Context.MODE_PRIVATE).edit().putString("token_xiaomi", args.get(0)).apply();
        }
    }
}
