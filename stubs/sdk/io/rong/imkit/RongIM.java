/*
 * Stand-in for the RongCloud IM kit's entry point (io.rong.imkit.RongIM): starts the app's
 * conversation screen through a rong://<package>/conversation/<type> intent and passes sending
 * through the app's send listener to the stand-in client (io.rong.imlib.RongIMClient), which keeps
 * everything in memory. Sent messages are also posted on the event bus for an open chat screen.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.eventbus.EventBus;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.Event;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RecallNotificationMessage;

import java.util.ArrayList;
import java.util.List;

public class RongIM {
    public enum SentMessageErrorCode { UNKNOWN, NOT_IN_DISCUSSION, NOT_IN_GROUP, REJECTED_BY_BLACKLIST }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface IGroupMemberCallback {
        void onGetGroupMembersResult(List<UserInfo> members);
    }

    public interface IGroupMembersProvider {
        void getGroupMembers(String groupId, IGroupMemberCallback callback);
    }

    public interface MessageInterceptor {
        boolean intercept(Message message);
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    private static final RongIM INSTANCE = new RongIM();
    private static ConversationBehaviorListener behaviorListener;
    private static RongIMClient.OnReceiveMessageListener appReceiveListener;
    OnSendMessageListener sendListener;
    private MessageInterceptor interceptor;
    private IGroupMembersProvider groupMembersProvider;
    private final List<IUnReadMessageObserver> unreadObservers = new ArrayList<>();
    private final List<Conversation.ConversationType[]> unreadTypes = new ArrayList<>();
    private boolean newComingIcon;
    private boolean unreadIcon;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String appKey) {
        RongIMClient.init(context, appKey);
        RongContext.init(context);
        RongIMClient.setOnReceiveMessageListener((message, left) -> {
            MessageInterceptor interceptor = INSTANCE.interceptor;
            if (interceptor != null && interceptor.intercept(message)) return true;
            EventBus.getDefault().post(message);
            return appReceiveListener != null && appReceiveListener.onReceived(message, left);
        });
    }

    public static void setServerInfo(String naviServer, String fileServer) {
        RongIMClient.setServerInfo(naviServer, fileServer);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        RongContext.getInstance().registerMessageTemplate(provider);
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        appReceiveListener = listener;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        behaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return behaviorListener;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        // In this stub isCacheUserInfo is ignored and RongContext always caches what the provider
        // returns, whereas in RongCloud's kit this flag decides whether user info is cached.
        RongContext.getInstance().userInfoProvider = provider;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        // In this stub isCacheGroupInfo is ignored and RongContext always caches what the provider
        // returns, unlike the kit, where the flag decides whether group info is cached.
        RongContext.getInstance().groupInfoProvider = provider;
    }

    public RongIMClient getRongIMClient() {
        return RongContext.getInstance() == null ? null : RongIMClient.getInstance();
    }

    public void setSendMessageListener(OnSendMessageListener listener) { sendListener = listener; }
    public void setMessageInterceptor(MessageInterceptor interceptor) { this.interceptor = interceptor; }
    public void setGroupMembersProvider(IGroupMembersProvider provider) { groupMembersProvider = provider; }
    public IGroupMembersProvider getGroupMembersProvider() { return groupMembersProvider; }
    /**
     * In this stub both icon flags are only stored and never change the chat screen, whereas the
     * kit shows or hides the new-message and unread-message icons by them.
     */
    public void enableNewComingMessageIcon(boolean enable) { newComingIcon = enable; }
    public void enableUnreadMessageIcon(boolean enable) { unreadIcon = enable; }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer, Conversation.ConversationType... types) {
        unreadObservers.add(observer);
        unreadTypes.add(types);
        observer.onCountChanged(RongIMClient.getInstance().getTotalUnreadCount(types));
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        int i = unreadObservers.indexOf(observer);
        if (i >= 0) {
            unreadObservers.remove(i);
            unreadTypes.remove(i);
        }
    }

    private void notifyUnread() {
        for (int i = 0; i < unreadObservers.size(); i++) {
            unreadObservers.get(i).onCountChanged(RongIMClient.getInstance().getTotalUnreadCount(unreadTypes.get(i)));
        }
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startDiscussionChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.DISCUSSION, targetId, title);
    }

    /** Runs the app's send listener, sends, then reports the result to the listener and the screen. */
    private void send(Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        final OnSendMessageListener listener = sendListener;
        if (listener != null) {
            message = listener.onSend(message);
            if (message == null) return;
        }
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            public void onAttached(Message m) {
                if (callback != null) callback.onAttached(m);
            }

            public void onSuccess(Message m) {
                if (listener != null) listener.onSent(m, null);
                EventBus.getDefault().post(m);
                if (callback != null) callback.onSuccess(m);
            }

            public void onError(Message m, RongIMClient.ErrorCode code) {
                // Every failure is reported as UNKNOWN in this stub, while the kit maps the
                // client's error code to NOT_IN_DISCUSSION, NOT_IN_GROUP or REJECTED_BY_BLACKLIST
                // where it fits.
                if (listener != null) listener.onSent(m, SentMessageErrorCode.UNKNOWN);
                if (callback != null) callback.onError(m, code);
            }
        });
        notifyUnread();
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        send(message, pushContent, pushData, callback);
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        send(message, pushContent, pushData, callback);
    }

    public void sendMediaMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        send(message, pushContent, pushData, callback);
    }

    public void sendLocationMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        send(message, pushContent, pushData, callback);
    }

    public void sendImageMessage(Message message, String pushContent, String pushData, final RongIMClient.SendImageMessageCallback callback) {
        send(message, pushContent, pushData, callback == null ? null : new IRongCallback.ISendMessageCallback() {
            public void onAttached(Message m) { callback.onAttached(m); }
            public void onSuccess(Message m) { callback.onSuccess(m); }
            public void onError(Message m, RongIMClient.ErrorCode code) { callback.onError(m, code); }
        });
    }

    public void sendDirectionalMessage(Conversation.ConversationType type, String targetId, MessageContent content, String[] userIds,
                                       String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        // In this stub userIds is ignored and the message goes to the whole conversation, whereas
        // the kit delivers a directional message only to the listed members.
        send(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    /**
     * Tells the bus a sent message was recalled (listeners still find the original in the store and
     * swap the message they hold as they choose), then stores the recall notice in its place.
     */
    public void recallMessage(Message message, String pushContent) {
        RecallNotificationMessage notice = new RecallNotificationMessage(getCurrentUserId(), System.currentTimeMillis(), message.getObjectName());
        EventBus.getDefault().post(new Event.MessageRecallEvent(message.getMessageId(), notice, true));
        RongIMClient.getInstance().replaceContent(message.getMessageId(), notice);
    }

    public void cancelDownloadMediaMessage(Message message, RongIMClient.OperationCallback callback) {
        // In this stub this reports success at once and cancels nothing, whereas the kit stops a
        // download that is running.
        if (callback != null) callback.onSuccess();
    }

    public void deleteMessages(int[] messageIds, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(messageIds, callback);
        EventBus.getDefault().post(new Event.MessageDeleteEvent(messageIds));
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessages(type, targetId, callback);
    }

    public void setMessageExtra(int messageId, String extra, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setMessageExtra(messageId, extra, callback);
    }

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback) {
        RongIMClient.getInstance().getConversationList(callback);
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count, RongIMClient.ResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().getLatestMessages(type, targetId, count, callback);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getUnreadCount(type, targetId, callback);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status, callback);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().getConversationNotificationStatus(type, targetId, callback);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, callback);
    }
}
