/*
 * Stand-in for the RongCloud IM kit's message notifier (io.rong.imkit.notification.MessageNotificationManager):
 * posts a status-bar notification with the message's summary unless the conversation is muted, it is within the quiet hours, or
 * more messages are still to come (left > 0).
 */
package io.rong.imkit.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class MessageNotificationManager {
    private static final MessageNotificationManager INSTANCE = new MessageNotificationManager();
    private static final String CHANNEL = "rc_notification_id";

    public static MessageNotificationManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public void notifyIfNeed(Context context, Message message, int left) {
        if (left > 0 || message == null || message.getContent() == null) return;
        Conversation c = RongIMClient.getInstance().findConversation(message.getConversationType(), message.getTargetId());
        if (c != null && c.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) return;
        java.util.Calendar now = java.util.Calendar.getInstance();
        if (RongIMClient.getInstance().isInQuietHours(now.get(java.util.Calendar.HOUR_OF_DAY) * 60 + now.get(java.util.Calendar.MINUTE))) return;
        CharSequence text = message.getObjectName();
        RongContext rong = RongContext.getInstance();
        IContainerItemProvider.MessageProvider provider = rong == null ? null : rong.getMessageTemplate(message.getContent().getClass());
        if (provider != null) text = provider.getContentSummary(context, message.getContent());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.sym_action_chat)
                .setContentTitle(message.getTargetId()).setContentText(text).setAutoCancel(true);
        manager.notify(message.getMessageId(), builder.build());
    }
}
