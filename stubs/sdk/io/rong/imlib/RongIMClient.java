/*
 * Stand-in for the RongCloud IM SDK's client (io.rong.imlib.RongIMClient). There is no IM server:
 * connecting reports CONNECTED (the token names the user), conversations and messages are kept in
 * memory, message types are registered by their MessageTag, and a sent message is stored and then
 * delivered, decoded again from its encoded bytes, to the app's own receive listener.
 * Callbacks run on the calling thread.
 */
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RongIMClient {
    public enum ErrorCode {
        UNKNOWN(-1, "unknown"), PARAMETER_ERROR(33003, "parameter error"),
        RC_NET_UNAVAILABLE(30002, "network unavailable"), RC_MSG_SEND_FAIL(30001, "send failed"),
        IPC_DISCONNECT(-2, "not connected");
        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() { return code; }

        public String getMessage() { return msg; }
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT,
            TOKEN_INCORRECT, SERVER_INVALID
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> TYPES = new HashMap<>();
    private static OnReceiveMessageListener receiveListener;
    private static ConnectionStatusListener statusListener;
    private static String naviServer;
    private static String fileServer;

    private final List<Message> messages = new ArrayList<>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, Conversation.ConversationNotificationStatus> notifications = new HashMap<>();
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private String appKey;
    private String currentUserId;
    private int lastId;
    private String quietStart;
    private int quietSpanMinutes;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Registers the SDK's own message types, as the SDK does when it starts. */
    public static void init(android.content.Context context, String appKey) {
        INSTANCE.appKey = appKey;
        for (Class<? extends MessageContent> type : java.util.Arrays.asList(io.rong.message.TextMessage.class,
                io.rong.message.ImageMessage.class, io.rong.message.FileMessage.class, io.rong.message.VoiceMessage.class,
                io.rong.message.HQVoiceMessage.class, io.rong.message.LocationMessage.class, io.rong.message.RichContentMessage.class,
                io.rong.message.GroupNotificationMessage.class, io.rong.message.InformationNotificationMessage.class,
                io.rong.message.RecallNotificationMessage.class)) {
            registerMessageType(type);
        }
    }

    /**
     * This stub only stores both addresses and never reads them, while the real SDK uses them to
     * reach a self-hosted navigation server and file server.
     */
    public static void setServerInfo(String naviServer, String fileServer) {
        RongIMClient.naviServer = naviServer;
        RongIMClient.fileServer = fileServer;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no MessageTag");
        }
        TYPES.put(tag.value(), type);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    /**
     * Only a null or empty token counts as incorrect here, while the real client asks the server,
     * which can also reject a wrong or expired token.
     */
    public static RongIMClient connect(String token, ConnectCallback callback) {
        if (token == null || token.isEmpty()) {
            if (callback != null) callback.onTokenIncorrect();
            return INSTANCE;
        }
        INSTANCE.currentUserId = token;
        INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null) callback.onSuccess(token);
        return INSTANCE;
    }

    public void switchAppKey(String appKey) {
        this.appKey = appKey;
        logout();
        synchronized (this) {
            messages.clear();
            conversations.clear();
        }
    }

    public String getAppKey() { return appKey; }

    public void logout() {
        currentUserId = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public void disconnect() {
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus status) {
        this.status = status;
        if (statusListener != null) statusListener.onChanged(status);
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /** Encodes the body and decodes it again into the class registered under its tag. */
    public static MessageContent decode(MessageContent content) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        byte[] data = content.encode();
        Class<? extends MessageContent> type = tag == null ? null : TYPES.get(tag.value());
        if (type == null) {
            return new UnknownMessage(data);
        }
        try {
            return type.getConstructor(byte[].class).newInstance((Object) data);
        } catch (Exception e) {
            return new UnknownMessage(data);
        }
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + ":" + targetId;
    }

    /** Stores a message as sent by the current user and updates its conversation. */
    public synchronized Message store(Message message) {
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        message.setMessageId(++lastId);
        message.setUId(UUID.randomUUID().toString());
        message.setSentTime(System.currentTimeMillis());
        message.setSenderUserId(currentUserId);
        message.setObjectName(tag == null ? null : tag.value());
        if (message.getMessageDirection() == null) message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENT);
        messages.add(message);
        Conversation conversation = conversations.get(key(message.getConversationType(), message.getTargetId()));
        if (conversation == null) {
            conversation = new Conversation();
            conversation.setConversationType(message.getConversationType());
            conversation.setTargetId(message.getTargetId());
            conversations.put(key(message.getConversationType(), message.getTargetId()), conversation);
        }
        showLatest(conversation, message);
        conversation.setNotificationStatus(statusOf(message.getConversationType(), message.getTargetId()));
        return message;
    }

    /** Makes the message the conversation's latest, as its row shows it. */
    private static void showLatest(Conversation conversation, Message message) {
        conversation.setLatestMessage(message.getContent());
        conversation.setLatestMessageId(message.getMessageId());
        conversation.setSenderUserId(message.getSenderUserId());
        conversation.setSentTime(message.getSentTime());
        conversation.setObjectName(message.getObjectName());
    }

    /** Hands a stored message, decoded again, to the receive listener. */
    public boolean deliver(Message message) {
        if (receiveListener == null || status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            return false;
        }
        Message received = copy(message, decode(message.getContent()));
        received.setReceivedTime(System.currentTimeMillis());
        return receiveListener.onReceived(received, 0);
    }

    private static Message copy(Message message, MessageContent content) {
        Message copy = Message.obtain(message.getTargetId(), message.getConversationType(), content);
        copy.setMessageId(message.getMessageId());
        copy.setUId(message.getUId());
        copy.setSentTime(message.getSentTime());
        copy.setReceivedTime(message.getReceivedTime());
        copy.setSenderUserId(message.getSenderUserId());
        copy.setObjectName(message.getObjectName());
        copy.setMessageDirection(message.getMessageDirection());
        copy.setSentStatus(message.getSentStatus());
        copy.setExtra(message.getExtra());
        return copy;
    }

    /**
     * Stores a copy of the message with the new body in its place (the app's own message object keeps
     * what the app put in it) and updates the conversation's latest body.
     */
    public synchronized void replaceContent(int messageId, MessageContent content) {
        for (int i = 0; i < messages.size(); i++) {
            Message m = messages.get(i);
            if (m.getMessageId() != messageId) continue;
            messages.set(i, copy(m, content));
            Conversation c = conversations.get(key(m.getConversationType(), m.getTargetId()));
            if (c != null && c.getLatestMessageId() == messageId) c.setLatestMessage(content);
        }
    }

    /**
     * pushContent and pushData are ignored here, while the real client hands them to the push
     * service for offline notifications. onSuccess also follows onAttached at once, with no server
     * acknowledgment between them.
     */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        if (message == null || message.getContent() == null) {
            if (callback != null) callback.onError(message, ErrorCode.PARAMETER_ERROR);
            return;
        }
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            message.setSentStatus(Message.SentStatus.FAILED);
            if (callback != null) callback.onError(message, ErrorCode.IPC_DISCONNECT);
            return;
        }
        store(message);
        if (callback != null) {
            callback.onAttached(message);
            callback.onSuccess(message);
        }
        deliver(message);
    }

    /**
     * userIds is ignored, so the message is stored and delivered as an ordinary message to the
     * whole conversation. The real client sends it only to the listed members of the group.
     */
    public void sendDirectionalMessage(Conversation.ConversationType type, String targetId, MessageContent content, String[] userIds,
                                       String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    public synchronized Message findMessage(int messageId) {
        for (Message m : messages) if (m.getMessageId() == messageId) return m;
        return null;
    }

    public void getMessageByUid(String uid, ResultCallback<Message> callback) {
        Message found = null;
        synchronized (this) {
            for (Message m : messages) if (m.getUId() != null && m.getUId().equals(uid)) found = m;
        }
        if (callback != null) callback.onSuccess(found);
    }

    private synchronized List<Message> history(Conversation.ConversationType type, String targetId, long before, int count) {
        List<Message> list = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && list.size() < count; i--) {
            Message m = messages.get(i);
            if (m.getConversationType() == type && m.getTargetId().equals(targetId) && (before <= 0 || m.getSentTime() < before)) {
                list.add(m);
            }
        }
        return list;
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count, ResultCallback<List<Message>> callback) {
        if (callback != null) callback.onSuccess(history(type, targetId, 0, count));
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count, ResultCallback<List<Message>> callback) {
        Message oldest = findMessage(oldestMessageId);
        if (callback != null) callback.onSuccess(history(type, targetId, oldest == null ? 0 : oldest.getSentTime(), count));
    }

    /**
     * This stub reads the in-memory store, while the real client fetches history from the server.
     * dateTime is used as an exclusive upper bound on sent time, and 0 or less means no bound.
     */
    public void getRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long dateTime, int count, ResultCallback<List<Message>> callback) {
        if (callback != null) callback.onSuccess(history(type, targetId, dateTime, count));
    }

    public void setMessageExtra(int messageId, String extra, ResultCallback<Boolean> callback) {
        Message m = findMessage(messageId);
        if (m != null) m.setExtra(extra);
        if (callback != null) {
            if (m != null) callback.onSuccess(true);
            else callback.onError(ErrorCode.PARAMETER_ERROR);
        }
    }

    /** Removes the messages; a conversation whose latest one goes falls back to the newest left (none: as cleared). */
    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        synchronized (this) {
            for (int id : messageIds) {
                Message m = findMessage(id);
                if (m == null) continue;
                messages.remove(m);
                Conversation c = conversations.get(key(m.getConversationType(), m.getTargetId()));
                if (c == null || c.getLatestMessageId() != id) continue;
                List<Message> left = history(m.getConversationType(), m.getTargetId(), 0, 1);
                if (left.isEmpty()) {
                    c.setLatestMessage(null);
                    c.setLatestMessageId(0);
                } else {
                    showLatest(c, left.get(0));
                }
            }
        }
        if (callback != null) callback.onSuccess(true);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                Message m = messages.get(i);
                if (m.getConversationType() == type && m.getTargetId().equals(targetId)) messages.remove(i);
            }
            Conversation c = conversations.get(key(type, targetId));
            if (c != null) {
                c.setLatestMessage(null);
                c.setLatestMessageId(0);
            }
        }
        if (callback != null) callback.onSuccess(true);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean removed;
        synchronized (this) {
            removed = conversations.remove(key(type, targetId)) != null;
        }
        if (callback != null) callback.onSuccess(removed);
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        List<Conversation> list;
        synchronized (this) {
            list = new ArrayList<>(conversations.values());
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        if (callback != null) callback.onSuccess(list);
    }

    public synchronized Conversation findConversation(Conversation.ConversationType type, String targetId) {
        return conversations.get(key(type, targetId));
    }

    /**
     * store and deliver never raise a conversation's unread count in this stub, while the real
     * client counts incoming unread messages.
     */
    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        Conversation c = findConversation(type, targetId);
        if (callback != null) callback.onSuccess(c == null ? 0 : c.getUnreadMessageCount());
    }

    public synchronized int getTotalUnreadCount(Conversation.ConversationType... types) {
        int total = 0;
        for (Conversation c : conversations.values()) {
            for (Conversation.ConversationType t : types) if (c.getConversationType() == t) total += c.getUnreadMessageCount();
        }
        return total;
    }

    private synchronized Conversation.ConversationNotificationStatus statusOf(Conversation.ConversationType type, String targetId) {
        Conversation.ConversationNotificationStatus s = notifications.get(key(type, targetId));
        return s == null ? Conversation.ConversationNotificationStatus.NOTIFY : s;
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        synchronized (this) {
            notifications.put(key(type, targetId), status);
            Conversation c = conversations.get(key(type, targetId));
            if (c != null) c.setNotificationStatus(status);
        }
        if (callback != null) callback.onSuccess(status);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (callback != null) callback.onSuccess(statusOf(type, targetId));
    }

    /** No notifications from startTime (HH:mm:ss) for spanMinutes. */
    public void setNotificationQuietHours(String startTime, int spanMinutes, OperationCallback callback) {
        quietStart = startTime;
        quietSpanMinutes = spanMinutes;
        if (callback != null) callback.onSuccess();
    }

    public void removeNotificationQuietHours(OperationCallback callback) {
        quietStart = null;
        quietSpanMinutes = 0;
        if (callback != null) callback.onSuccess();
    }

    /** Whether the given minute of the day (0..1439) falls in the quiet hours. */
    public boolean isInQuietHours(int minuteOfDay) {
        if (quietStart == null || quietSpanMinutes <= 0) return false;
        String[] parts = quietStart.split(":");
        int start = Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        int offset = (minuteOfDay - start + 1440) % 1440;
        return offset < quietSpanMinutes;
    }
}
