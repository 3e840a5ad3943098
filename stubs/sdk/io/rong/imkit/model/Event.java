/*
 * Stand-in for the RongCloud IM kit's bus events (io.rong.imkit.model.Event).
 */
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.message.RecallNotificationMessage;

public class Event {
    public static class ReadReceiptRequestEvent {
        private final Conversation.ConversationType type;
        private final String targetId;
        private final String messageUId;

        public ReadReceiptRequestEvent(Conversation.ConversationType type, String targetId, String messageUId) {
            this.type = type;
            this.targetId = targetId;
            this.messageUId = messageUId;
        }

        public Conversation.ConversationType getConversationType() { return type; }
        public String getTargetId() { return targetId; }
        public String getMessageUId() { return messageUId; }
    }

    public static class MessageRecallEvent {
        private final int messageId;
        private final RecallNotificationMessage notification;
        private final boolean success;

        public MessageRecallEvent(int messageId, RecallNotificationMessage notification, boolean success) {
            this.messageId = messageId;
            this.notification = notification;
            this.success = success;
        }

        public int getMessageId() { return messageId; }
        public RecallNotificationMessage getRecallNotificationMessage() { return notification; }
        public boolean isRecallSuccess() { return success; }
    }

    public static class RemoteMessageRecallEvent {
        private final int messageId;
        private final RecallNotificationMessage notification;

        public RemoteMessageRecallEvent(int messageId, RecallNotificationMessage notification) {
            this.messageId = messageId;
            this.notification = notification;
        }

        public int getMessageId() { return messageId; }
        public RecallNotificationMessage getRecallNotificationMessage() { return notification; }
    }

    public static class MessageDeleteEvent {
        private final int[] messageIds;

        public MessageDeleteEvent(int... messageIds) { this.messageIds = messageIds; }

        public int[] getMessageIds() { return messageIds; }
    }
}
