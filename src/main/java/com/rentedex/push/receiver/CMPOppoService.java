/*
 * An OPPO push service that logs each of the three kinds of message the SDK delivers and then
 * passes it to the superclass. Handling therefore stays the SDK default; the log line is all that
 * is added.
 */
package com.rentedex.push.receiver;

import android.content.Context;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;
import com.rentedex.cmp.common.utils.LogUtils;

public class CMPOppoService extends PushService {
    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        LogUtils.d("pushLog","processMessage : appMessage = " + appMessage);
        // Delegating after the log keeps the SDK's default processing for this message kind.
        super.processMessage(context, appMessage);
    }

    @Override
    public void processMessage(Context context, SptDataMessage sptDataMessage) {
        LogUtils.d("pushLog","processMessage : sptDataMessage = " + sptDataMessage);
        super.processMessage(context, sptDataMessage);
    }

    @Override
    public void processMessage(Context context, CommandMessage commandMessage) {
        LogUtils.d("pushLog","processMessage : commandMessage = " + commandMessage);
        super.processMessage(context, commandMessage);
    }
}
