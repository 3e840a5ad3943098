package com.rentedex.rongyun.utile;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.rentedex.rongyun.activity.ContactForwardActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import org.apache.cordova.CallbackContext;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * One forward in progress: the message to forward, the chosen conversation (target, type, title),
 * the remark typed in the confirm dialog, and the page that asked for it (answered when the forward
 * is sent or cancelled). Flag 1 means the group list confirms on its own page.
 */
public class ContactForwardUtil {
    private static final ContactForwardUtil instance = new ContactForwardUtil();

    private WeakReference<Activity> activity;
    private CallbackContext callbackContext;
    private MessageContent messageContent;
    private String mTargetId;
    private String mTitle;
    private Conversation.ConversationType mConversationType;
    private String remark;
    private int flag;
    private boolean isForward;

    public static ContactForwardUtil getInstance() {
        return instance;
    }

    public void obtain(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void obtain(Activity activity, CallbackContext callbackContext) {
        obtain(activity);
        this.callbackContext = callbackContext;
    }

    /**
     * Opens the contact list to pick where the message goes.
     */
    public void forwardView(MessageContent messageContent) {
        this.messageContent = messageContent;
        this.remark = null;
        this.isForward = true;
        Activity a = activity == null ? null : activity.get();
        if (a != null) {
            a.startActivity(new Intent(a, ContactForwardActivity.class));
        }
    }

    public void initConversation(String targetId, Conversation.ConversationType type, String title) {
        this.mTargetId = targetId;
        this.mConversationType = type;
        this.mTitle = title;
    }

    /**
     * subType is a conversation type's name ("private", "group").
     */
    public void initConversation(String targetId, String subType, String title) {
        initConversation(targetId, TextUtils.isEmpty(subType) ? Conversation.ConversationType.PRIVATE
                : Conversation.ConversationType.valueOf(subType.toUpperCase(Locale.US)), title);
    }

    /**
     * Sends the message, then the remark if one was typed, to the chosen conversation and answers
     * the page.
     */
    public void forwardMessage(Activity activity) {
        if (messageContent == null || mTargetId == null) {
            return;
        }
        final CallbackContext callback = callbackContext;
        RongIM.getInstance().sendMessage(Message.obtain(mTargetId, mConversationType, messageContent), null, null,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        if (callback != null) {
                            callback.success();
                        }
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        if (callback != null) {
                            callback.error(errorCode.getMessage());
                        }
                    }
                });
        if (!TextUtils.isEmpty(remark)) {
            RongIM.getInstance().sendMessage(Message.obtain(mTargetId, mConversationType, TextMessage.obtain(remark)), null, null,
                    (IRongCallback.ISendMessageCallback) null);
        }
        callbackContext = null;
        isForward = false;
    }

    /**
     * The user left the contact list without forwarding.
     */
    public void forwardCancel() {
        if (callbackContext != null) {
            callbackContext.error("cancel");
            callbackContext = null;
        }
        isForward = false;
    }

    public MessageContent getMessageContent() {
        return messageContent;
    }

    public String getmTargetId() {
        return mTargetId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isForward() {
        return isForward;
    }

    public void setForward(boolean forward) {
        isForward = forward;
    }
}
