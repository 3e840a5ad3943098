package com.rentedex.rongyun.utile;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.object.GroupNotifacationRealm;
import com.rentedex.cmp.m3_base.db.object.RongUserInfoRealm;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.ui.main.conversation.dao.Rongtest;
import com.rentedex.cmp.ui.main.conversation.manager.ConversationInfoManager;
import com.rentedex.cmp.ui.main.conversation.utile.ConversationRealmUtile;
import com.rentedex.rongyun.message.CMPReadedMessage;
import com.rentedex.rongyun.message.GroupNotificationMessageExtra;
import com.rentedex.uc.AppContext;

import io.realm.Realm;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Chat helpers shared by the chat screens and the message list: users and groups, group members,
 * message summaries and extras, group notices with their unread count, conversation notification
 * states, and the push quiet hours passed on to the chat SDK.
 */
public class RongUtile {
    private static final String GROUP_NOTICE_PREFS = "cmp_group_notice";
    /**
     * targetId to whether the conversation notifies (false: do not disturb).
     */
    private static final Map<String, Boolean> conversationNotify = new HashMap<>();

    public static Conversation.ConversationType getConversationTypeByName(String name) {
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return Conversation.ConversationType.PRIVATE;
    }

    /**
     * The user as last saved from a chat message of this server, with the server's avatar; null
     * for a user never seen.
     */
    public static UserInfo getUserInfo(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        String sId = ServerInfoManager.getServerInfo() == null ? "" : ServerInfoManager.getServerInfo().getServerID();
        Realm realm = Realm.getInstance(ConversationRealmUtile.getConversationRealmConfiguration());
        try {
            RongUserInfoRealm user = realm.where(RongUserInfoRealm.class).equalTo("keyId", sId + "_" + userId).findFirst();
            if (user == null) {
                return null;
            }
            return new UserInfo(userId, user.getName(), Uri.parse(M3UrlUtile.getUserAvatarUrl(userId)));
        } finally {
            realm.close();
        }
    }

    public static Group getGroupInfo(String groupId) {
        return Rongtest.getGroupInfo(groupId);
    }

    /**
     * Asks the server for a group's members: {"code":"200","data":[{"id":..,"name":..}]}.
     */
    public static void getGroupMemberByGID(String groupId, final CMPResultCallback<List<UserInfo>> callback) {
        String url = ServerInfoManager.getServerInfo().getServerurl() + "/rentedex/rest/uc/rong/groups/members/" + groupId;
        OkHttpRequestUtil.getAsync(url, new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (!"200".equals(json.optString("code"))) {
                        callback.onError(new CMPErrorCode(json.optInt("code", 500), json.optString("message"), response));
                        return;
                    }
                    JSONArray data = json.optJSONArray("data");
                    List<UserInfo> members = new ArrayList<>();
                    for (int i = 0; data != null && i < data.length(); i++) {
                        JSONObject member = data.getJSONObject(i);
                        String id = member.optString("id");
                        members.add(new UserInfo(id, member.optString("name"), Uri.parse(M3UrlUtile.getUserAvatarUrl(id))));
                    }
                    callback.onSuccess(members);
                } catch (Exception e) {
                    callback.onError(new CMPErrorCode(500, e.getMessage(), response));
                }
            }

            @Override
            public void onError(JSONObject error) {
                callback.onError(new CMPErrorCode(500, error.optString("message"), error.toString()));
            }
        });
    }

    /**
     * The list summary of a message body, as its row provider gives it; "" when none can.
     */
    @SuppressWarnings("unchecked")
    public static String getContentSummary(MessageContent content) {
        if (content == null || RongContext.getInstance() == null) {
            return "";
        }
        IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(content.getClass());
        if (provider == null) {
            return "";
        }
        CharSequence summary = provider.getContentSummary(RongContext.getInstance(), content);
        return summary == null ? "" : summary.toString();
    }

    /**
     * A group notice's data; an empty one when it can't be read, so callers can ask it anything.
     */
    public static GroupNotificationMessageExtra jsonToBean(String data) {
        GroupNotificationMessageExtra extra = null;
        try {
            extra = GsonUtil.fromJson(data, GroupNotificationMessageExtra.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extra == null ? new GroupNotificationMessageExtra() : extra;
    }

    /**
     * Writes the map as the body's JSON extra (userId, userName, toId, toName, msgId, from_c).
     */
    public static void setMessageExp(Message message, Map<String, String> exp) {
        MessageContent content = message.getContent();
        if (content == null) {
            return;
        }
        try {
            Method setExtra = content.getClass().getMethod("setExtra", String.class);
            setExtra.invoke(content, new JSONObject(exp).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A read receipt from the user's other client is not kept: the conversation it names is
     * marked read here. Returns whether the message was one.
     */
    public static boolean handlerUnUseMessage(Message message) {
        if (!(message.getContent() instanceof CMPReadedMessage)) {
            return false;
        }
        try {
            String itemId = new JSONObject(((CMPReadedMessage) message.getContent()).getExtra()).optString("itemId");
            if (!TextUtils.isEmpty(itemId)) {
                ConversationInfoManager.getInstance().clearUpdataRongUnRead(itemId, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * A message the user sent (from this or another client) means the conversation was read.
     */
    public static void handlerUnReadMessageNum(Message message) {
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            ConversationInfoManager.getInstance().clearUpdataRongUnRead(message.getTargetId(), null);
        }
    }

    /**
     * Reloads the notification state of every chat conversation.
     */
    public static void getAllConversationNStatus() {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (conversations == null) {
                    return;
                }
                for (Conversation c : conversations) {
                    refConversationNStatus(c.getConversationType(), c.getTargetId());
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * Reloads the notification state of the conversation(s) with this target.
     */
    public static void refAllConversationNStatus(String targetId) {
        refConversationNStatus(Conversation.ConversationType.PRIVATE, targetId);
        refConversationNStatus(Conversation.ConversationType.GROUP, targetId);
    }

    private static void refConversationNStatus(Conversation.ConversationType type, final String targetId) {
        RongIM.getInstance().getConversationNotificationStatus(type, targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus status) {
                synchronized (conversationNotify) {
                    conversationNotify.put(targetId, status == Conversation.ConversationNotificationStatus.NOTIFY);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * Whether the conversation notifies; true until its state is known.
     */
    public static boolean isConversationNotify(String targetId) {
        synchronized (conversationNotify) {
            Boolean notify = conversationNotify.get(targetId);
            return notify == null || notify;
        }
    }

    /**
     * Keeps a group notice (its summary) for the group notice list.
     */
    public static void savaGroupNotifacation(MessageContent content, String groupId, long time, int messageId) {
        Realm realm = Realm.getInstance(ConversationRealmUtile.getConversationRealmConfiguration());
        try {
            realm.beginTransaction();
            GroupNotifacationRealm notice = new GroupNotifacationRealm();
            notice.setMessageId(messageId);
            notice.setGroupId(groupId);
            notice.setContent(getContentSummary(content));
            notice.setReceiveTime(time);
            notice.setHide(false);
            realm.copyToRealmOrUpdate(notice);
            realm.commitTransaction();
        } finally {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            realm.close();
        }
    }

    private static SharedPreferences groupNoticePrefs() {
        return AppContext.getInstance().getSharedPreferences(GROUP_NOTICE_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The visible group notices received after the list was last opened.
     */
    public static long getGroupNotifacationUnCount() {
        long readTime = groupNoticePrefs().getLong("readTime", 0);
        Realm realm = Realm.getInstance(ConversationRealmUtile.getConversationRealmConfiguration());
        try {
            return realm.where(GroupNotifacationRealm.class).equalTo("hide", false).greaterThan("receiveTime", readTime).count();
        } finally {
            realm.close();
        }
    }

    /**
     * The group notice list was opened: every notice so far counts as read.
     */
    public static void setGroupNotifacationReaded() {
        groupNoticePrefs().edit().putLong("readTime", System.currentTimeMillis()).apply();
    }

    /**
     * Messages are received but never notified (receiving switched off).
     */
    public static void setDoNotDisturb() {
        RongIMClient.getInstance().setNotificationQuietHours("00:00:00", 1439, null);
    }

    /**
     * No notifications from start to end (HH:mm), across midnight when end is earlier.
     */
    public static void setNotiQuietHours(String start, String end) {
        try {
            int from = minutes(start);
            int span = (minutes(end) - from + 1440) % 1440;
            if (span == 0) {
                RongIMClient.getInstance().removeNotificationQuietHours(null);
            } else {
                RongIMClient.getInstance().setNotificationQuietHours(start + ":00", span, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
