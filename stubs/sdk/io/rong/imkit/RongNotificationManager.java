/*
 * Stand-in for the RongCloud IM kit's notifier for app messages (io.rong.imkit.RongNotificationManager):
 * hands the message to MessageNotificationManager.
 */
package io.rong.imkit;

import io.rong.imkit.notification.MessageNotificationManager;
import io.rong.imlib.model.Message;

public class RongNotificationManager {
    private static final RongNotificationManager INSTANCE = new RongNotificationManager();

    public static RongNotificationManager getInstance() {
        return INSTANCE;
    }

    public void onReceiveMessageFromApp(Message message) {
        RongContext context = RongContext.getInstance();
        if (context != null) MessageNotificationManager.getInstance().notifyIfNeed(context, message, 0);
    }
}
