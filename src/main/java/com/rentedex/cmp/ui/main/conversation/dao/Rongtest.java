package com.rentedex.cmp.ui.main.conversation.dao;

import android.net.Uri;
import android.text.TextUtils;

import com.rentedex.assdoc.AssDocMessage;
import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.ResourcesUtile;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.object.ConversationInfo;
import com.rentedex.cmp.m3_base.db.object.GroupNotifacationRealm;
import com.rentedex.cmp.m3_base.db.object.Msg;
import com.rentedex.cmp.m3_base.db.object.RongGroupInfoRealm;
import com.rentedex.cmp.m3_base.db.object.RongUserInfoRealm;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.ui.main.conversation.utile.ConversationRealmUtile;
import com.rentedex.push.utiles.ShortcutBadgerUtils;
import com.rentedex.redpacket.RedPacketFeedbackMessage;
import com.rentedex.redpacket.RedPacketMessage;
import com.rentedex.rongyun.message.ForwarderMessage;
import com.rentedex.rongyun.message.GroupNotificationMessageExtra;
import com.rentedex.rongyun.message.RCImMessage;
import com.rentedex.rongyun.message.RongSender;
import com.rentedex.rongyun.message.ShakeWinMessage;
import com.rentedex.rongyun.utile.RongUtile;
import com.rentedex.uc.AppContext;
import com.rentedex.uc.utils.CMPLog;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.notification.MessageNotificationManager;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class Rongtest {

    /**
     * Maps a conversation target id to the number of history pages fetched for it. While a key is
     * present, tryGetSender starts no new history walk for that target. saveRongMessage writes -1
     * after a failed lookup, which leaves the key present, so later saves for that target fall
     * through without a walk until the entry is removed.
     */
    private static ConcurrentHashMap<String, Integer> handlingMap = new ConcurrentHashMap<>();

    /**
     * 检查本地数据库中的融云会话是否与融云会话列表一致，不一致时全部重新保存
     */
    public static void checkRongSys() {
        // Runs only while the client reports CONNECTED. A null instance or status returns
        // silently.
        if (RongIM.getInstance() == null
                || (RongIM.getInstance().getCurrentConnectionStatus() == null)
                || (RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
            return;
        }
        //获取融云回话列表
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> fRongConversationList) {
                if (fRongConversationList == null) {
                    return;
                }
                //检查融云消息列表正确性
                HashSet<String> fMissedList = new HashSet<String>();
                int fCount = fRongConversationList.size();
                //从融云读取到的消息中获取最新消息进行标记
                for (int i = 0; i < fCount; i++) {
                    Conversation fRongConversation = fRongConversationList.get(i);
                    // Ids of 0 or less are skipped. Ids are kept as strings to match
                    // Msg.increment, which saveRong writes as getLatestMessageId() + "".
                    if (fRongConversation.getLatestMessageId() > 0) {
                        fMissedList.add(fRongConversation.getLatestMessageId() + "");
                    }
                }
                HashSet<String> fList = new HashSet<String>();
                //从数据库中获取所有（最新消息，用incre标记）融云消息
                Realm fRealm = Realm.getInstance(ConversationRealmUtile.getConversationRealmConfiguration());
                try {
                    RealmResults<ConversationInfo> fConversation = fRealm.where(ConversationInfo.class).equalTo("type", 2).findAll();
                    if (fConversation != null && fConversation.size() > 0) {
                        for (ConversationInfo fConversationInfo : fConversation) {
                            String fIncre = "-1";
                            if (fConversationInfo.getLastestMsg() != null) {
                                fIncre = fConversationInfo.getLastestMsg().getIncrement();
                            }
                            // Empty, "-1" and "0" are skipped, matching the > 0 filter on Rong's
                            // side so both sets hold the same kind of value.
                            if (!TextUtils.isEmpty(fIncre) && !"-1".equals(fIncre) && !"0".equals(fIncre)) {
                                fList.add(fIncre);
                            }
                        }
                    }
                } finally {
                    if (fRealm != null && !fRealm.isClosed()) {
                        fRealm.close();
                    }
                }
                boolean fNeedResync = false;
                int fLocalCount = fList.size();
                int fRongCount = fMissedList.size();
                // A resync is needed when fewer ids are stored locally than Rong reports, or when
                // any local id is missing from Rong's set. Example: Rong {5,9} and local {5,9,12}
                // leaves {12}, so resync. Rong {5,9} and local {5} gives 1 < 2, so resync. Equal
                // sets mean no resync.
                if (fLocalCount >= fRongCount) {
                    for (String fTempStr : fMissedList) {
                        fList.remove(fTempStr);
                    }
                    if (fList.size() > 0) {
                        fNeedResync = true;
                    }
                } else {
                    fNeedResync = true;
                }
                if (fNeedResync) {
                    CMPLog.e("同步融云消息失败，强制全部刷新融云对应的V5消息列表");
                    // Every conversation Rong reports is saved again, not only the mismatched
                    // ones.
                    for (Conversation conversation : fRongConversationList) {
                        saveRongMessageToConversation(conversation);
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * A private message whose extra has userId equal to toId and from_c "PC" was sent by this user
     * to themselves from a PC client, and is flipped to RECEIVE. Content without an extra, or an
     * extra that fails to parse, raises an exception that is caught, and the message is left
     * unchanged.
     */
    public static void handleMessageFromPc(Message message) {
        MessageContent fContent = message.getContent();
        if (fContent == null || message.getConversationType() != Conversation.ConversationType.PRIVATE) {
            return;
        }
        String extra = getMessageExtra(fContent);
        try {
            JSONObject fMessageJSON = new JSONObject(extra);
            String fUserId = fMessageJSON.optString("userId");
            String fToId = fMessageJSON.optString("toId");
            String fClientS = fMessageJSON.optString("from_c");
            if (fUserId.equals(fToId) && "PC".equals(fClientS)) {
                message.setMessageDirection(Message.MessageDirection.RECEIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从融云会话列表中获取消息并保存到Realm数据库中
     *
     * @param message 融云消息
     */
    public static void loadRongMessageFromRongList(Message message) {
        // Saves every conversation in Rong's list. Errors from Rong are ignored.
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> fRongConversationList) {
                if (fRongConversationList == null) return;
                for (Conversation conversation : fRongConversationList) {
                    saveRongMessageToConversation(conversation);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * 保存融云会话到数据库中
     *
     * @param fRongConversation 融云会话
     */
    public static void saveRongMessageToConversation(final Conversation fRongConversation) {
        //如果融云消息无内容则直接清空当前融云消息V5会话的消息
        if (cleanM3RongConversation(fRongConversation)) {
            return;
        }
        //过滤融云消息融云消息中在组织中删除的群组消息
        if (!handerGroupMessage(fRongConversation)) {
            return;
        }
        //保存融云用户信息和群组信息到本地
        saveUserInfo(fRongConversation);
        saveGroupInfo(fRongConversation);
        // Runs before saveRongMessage so the summary is set on the same content object that
        // saveRong later summarises.
        setRedPacketFeedbackMessageSummary(fRongConversation);
        //保存融云消息到数据库（转V5消息列表所需）
        saveRongMessage(fRongConversation);
        // saveRongMessage may finish later when a history walk is needed, so this badge count can
        // be read before that write lands.
        ShortcutBadgerUtils.setBadgerCount(SpeechApp.getInstance(), ConversationInfoDao.getInstance().getUnCount());
    }

    private static void setRedPacketFeedbackMessageSummary(Conversation fRongConversation) {
        MessageContent content = fRongConversation.getLatestMessage();
        if (content instanceof RedPacketFeedbackMessage) {
            RedPacketFeedbackMessage fRedPacketFeedbackMessage = (RedPacketFeedbackMessage) content;
            String fMessageSenderId = fRongConversation.getSenderUserId();
            if (fRedPacketFeedbackMessage.getRedPacketSenderId() == null) return;
            //如果是自己发送的消息
            if (fMessageSenderId.equals(CMPUserInfoManager.getUserInfo().getUserID())) {
                //如果红包发送人不是自己
                if (!fRedPacketFeedbackMessage.getRedPacketSenderId().equals(fMessageSenderId)) {
                    fRedPacketFeedbackMessage.setSummary(String.format(ResourcesUtile.getStringByResourcesId(R.string.redpacket_feedback_status2), fRedPacketFeedbackMessage.getRedPacketSenderName()));
                } else {
                    //红包发送人为自己
                    fRedPacketFeedbackMessage.setSummary(ResourcesUtile.getStringByResourcesId(R.string.redpacket_feedback_status1));
                }
            } else {
                //如果不是自己发送的消息
                if (!fRedPacketFeedbackMessage.getRedPacketSenderId().equals(fMessageSenderId)) {
                    //红包发送人为自己
                    if (fRedPacketFeedbackMessage.getRedPacketSenderId().equals(CMPUserInfoManager.getUserInfo().getUserID())) {
                        fRedPacketFeedbackMessage.setSummary(String.format(ResourcesUtile.getStringByResourcesId(R.string.redpacket_feedback_status3), fRedPacketFeedbackMessage.getContent()));
                    }
                }
            }
        }
    }

    /**
     * 保存融云消息到数据库的Msg和ConversationInfo对象中
     *
     * @param fRongConversation 融云消息
     */
    private static void saveRongMessage(final Conversation fRongConversation) {
        // On failure, the target is marked -1 and saved with a null sender. saveRong then only
        // updates an existing conversation and never creates one.
        tryGetSender(fRongConversation, new CMPResultCallback<RongSender>() {
            @Override
            public void onSuccess(RongSender rongSender) {
                saveRong(fRongConversation, rongSender);
            }

            @Override
            public void onError(CMPErrorCode errorCode) {
                handlingMap.put(fRongConversation.getTargetId(), -1);
                saveRong(fRongConversation, null);
            }
        });
    }

    /**
     * 尝试获取消息的实际发送人Sender
     *
     * @param fRongConversation 融云会话
     */
    private static void tryGetSender(final Conversation fRongConversation, final CMPResultCallback<RongSender> callBack) {
        //在获取群或单点的Sender
        final RongSender fRongSender = getRongSender(fRongConversation);
        if ((fRongSender == null || fRongSender.getItemTitle() == null) || "".equals(fRongSender.getItemTitle())) {
            Realm fRealm = Realm.getInstance(ConversationRealmUtile.getConversationRealmConfiguration());
            ConversationInfo fConversationInfo = fRealm.where(ConversationInfo.class)
                    .equalTo("cId", fRongConversation.getTargetId())
                    .findFirst();
            boolean fHasConversation = fConversationInfo != null;
            // Only the boolean is kept. The managed ConversationInfo cannot be read once its Realm
            // is closed.
            fRealm.close();
            if (!fHasConversation) {
                //先尝试获取融云的用户信息；
                UserInfo fSender = RongUtile.getUserInfo(fRongConversation.getSenderUserId());
                String fSenderId = fRongConversation.getSenderUserId();
                boolean fIsCurrentSend = !TextUtils.isEmpty(fSenderId) && fSenderId.equals(CMPUserInfoManager.getUserInfo().getUserID());
                if (fSender != null) {
                    boolean fIsGroup = Conversation.ConversationType.GROUP.equals(fRongConversation.getConversationType());
                    Group fGroup = null;
                    UserInfo fUserInfo = null;
                    if (fIsGroup) {
                        fGroup = RongUtile.getGroupInfo(fRongConversation.getTargetId());
                    } else {
                        fUserInfo = RongUtile.getUserInfo(fRongConversation.getTargetId());
                    }
                    if (fUserInfo != null) {
                        RongSender fTempSender = new RongSender();
                        fTempSender.setSender(fSender.getName());
                        fTempSender.setItemTitle(fUserInfo.getName());
                        fTempSender.setShowSender(false);
                        callBack.onSuccess(fTempSender);
                        return;
                    } else if (fGroup != null) {
                        RongSender fTempSender = new RongSender();
                        fTempSender.setSender(fSender.getName());
                        fTempSender.setItemTitle(fGroup.getName());
                        // In a group, the sender name is shown unless the current user sent the
                        // message or it is a recall notice. In a private chat it is never shown.
                        fTempSender.setShowSender((fIsCurrentSend || fRongConversation.getLatestMessage() instanceof RecallNotificationMessage) ? false : true);
                        callBack.onSuccess(fTempSender);
                        return;
                    }
                }
                //如果没有该会话，则开始遍历获取历史消息，以发现消息中的发送人和标题
                if (!handlingMap.containsKey(fRongConversation.getTargetId())) {
                    handlingMap.put(fRongConversation.getTargetId(), 0);
                    loopGetSender(fRongConversation, 0, callBack);
                }
            } else {
                callBack.onSuccess(fRongSender);
            }
        } else {
            callBack.onSuccess(fRongSender);
        }
    }

    /**
     * 遍历获取指定会话的历史消息
     *
     * @param fRongConversation 当前消息会话(融云定义)
     * @param fTime             当前最小的消息时间（以后传到该方法中的所有消息会根据该时间点拉取其它消息）
     * @param callBack          回调方法
     */
    private static void loopGetSender(final Conversation fRongConversation, final long fTime, final CMPResultCallback<RongSender> callBack) {
        handlingMap.put(fRongConversation.getTargetId(), handlingMap.get(fRongConversation.getTargetId()) + 1);
        RongIMClient.getInstance().getRemoteHistoryMessages(fRongConversation.getConversationType(), fRongConversation.getTargetId(), fTime, 3, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messageList) {
                boolean fLastItem = messageList == null || messageList.size() == 0;
                if (!fLastItem) {
                    for (Message msg : messageList) {
                        // A message at exactly fTime repeats the boundary of the previous page and
                        // is taken as the end of history. The rest of the page is still scanned
                        // for a sender.
                        if (msg.getSentTime() == fTime) {
                            fLastItem = true;
                        }
                        //找到消息
                        MessageContent fContent = msg.getContent();
                        String extra = getMessageExtra(fContent);
                        if (!TextUtils.isEmpty(extra)) {
                            // Combines the found message's content with the original
                            // conversation's sender, target and type, so the title comes from
                            // history while the sender stays that of the latest message.
                            Conversation fTempConversation = new Conversation();
                            fTempConversation.setLatestMessage(fContent);
                            fTempConversation.setSenderUserId(fRongConversation.getSenderUserId());
                            fTempConversation.setTargetId(fRongConversation.getTargetId());
                            fTempConversation.setConversationType(fRongConversation.getConversationType());
                            final RongSender fTempRongSender = getRongSender(fTempConversation);
                            if (fTempRongSender != null) {
                                //尝试获取人员信息
                                if (Conversation.ConversationType.GROUP.equals(fRongConversation.getConversationType())) {

                                    // For groups, the sender name comes from the conversation's
                                    // latest message (the recall operator, or the sender), not
                                    // from the history message that supplied the title.
                                    MessageContent fTempContent = fRongConversation.getLatestMessage();
                                    String fSender = null;
                                    if (fTempContent instanceof RecallNotificationMessage) {
                                        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(((RecallNotificationMessage) fTempContent).getOperatorId());
                                        if (userInfo != null && userInfo.getName() != null) {
                                            fSender = userInfo.getName();
                                        }
                                    } else {
                                        UserInfo userInfo = RongUtile.getUserInfo(fRongConversation.getSenderUserId());
                                        if (userInfo != null) {
                                            fSender = userInfo.getName();
                                        } else {
                                            //无法找到人员信息，则从会话中直接读取
                                            fSender = fRongConversation.getSenderUserName();
                                        }
                                    }
                                    // With no name found, the group member list is fetched
                                    // asynchronously and this walk ends at once. The key is
                                    // removed before that request answers, so another walk for the
                                    // target may start meanwhile.
                                    if (fSender == null) {
                                        RongUtile.getGroupMemberByGID(fRongConversation.getTargetId(), new CMPResultCallback<List<UserInfo>>() {
                                            @Override
                                            public void onSuccess(List<UserInfo> gUserListUserInfo) {
                                                for (UserInfo gd : gUserListUserInfo) {
                                                    if (gd.getUserId().equals(fRongConversation.getSenderUserId())) {
                                                        fTempRongSender.setSender(gd.getName());
                                                        break;
                                                    }
                                                }
                                                callBack.onSuccess(fTempRongSender);
                                            }

                                            @Override
                                            public void onError(CMPErrorCode errorCode) {
                                                callBack.onError(errorCode);
                                            }
                                        });
                                        handlingMap.remove(fRongConversation.getTargetId());
                                        return;
                                    } else {
                                        fTempRongSender.setSender(fSender);
                                    }
                                }
                                callBack.onSuccess(fTempRongSender);
                                // Marks the walk finished so no further page is requested.
                                fLastItem = true;
                                handlingMap.remove(fRongConversation.getTargetId());
                                return;
                            }
                        }
                    }
                }
                // Another page is requested only while no end condition was hit and fewer than 10
                // requests have been made for this target. In every other case the key is removed
                // and callBack.onError is called. The counter is raised before each request, so
                // call 1 sets it to 1 and call 10 sets it to 10, and 10 < 10 stops the walk: at
                // most 10 requests of 3 messages, 30 messages in all.
                if (!fLastItem && handlingMap.get(fRongConversation.getTargetId()) < 10) {
                    // messageList is non-empty here, because an empty or null page already set
                    // fLastItem.
                    loopGetSender(fRongConversation, messageList.get(messageList.size() - 1).getSentTime(), callBack);
                } else {
                    handlingMap.remove(fRongConversation.getTargetId());
                    callBack.onError(new CMPErrorCode(-121, "无法匹配到sender", "无法匹配到sender"));
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode code) {
                handlingMap.remove(fRongConversation.getTargetId());
                callBack.onError(new CMPErrorCode(-121, code.getMessage(), code.toString()));
            }
        });
    }

    /**
     * 保存融云消息数据到数据库中
     *
     * @param fRongConversation 融云会话（融云定义）
     * @param fRongSender       消息发送人信息
     */
    private static void saveRong(Conversation fRongConversation, RongSender fRongSender) {
        String fTargetId = fRongConversation.getTargetId();
        MessageContent latestMessage = fRongConversation.getLatestMessage();
        int fUnReadCount = fRongConversation.getUnreadMessageCount();
        String fContentSummery = RongUtile.getContentSummary(latestMessage);
        // A message type Rong cannot summarise is skipped before the database is opened, so no
        // record is created or changed.
        if (AppContext.getInstance().getString(R.string.rc_message_unknown).equals(fContentSummery)) return;
        Realm realm = Realm.getInstance(ConversationRealmUtile.getConversationRealmConfiguration());
        try {
            realm.beginTransaction();
            Msg msg = null;
            ConversationInfo conversationInfo = realm.where(ConversationInfo.class).equalTo("cId", fTargetId).findFirst();
            if (conversationInfo == null) {
                // A new conversation is created only when a title is known. Returning here inside
                // the open transaction leaves the finally block to cancel it.
                if ((fRongSender == null || fRongSender.getItemTitle() == null) || "".equals(fRongSender.getItemTitle())) {
                    return;
                }
                conversationInfo = new ConversationInfo();
                conversationInfo.setcId(fTargetId);
                conversationInfo.setUnreadCount(0);
                conversationInfo.setType(2);
            } else {
                msg = conversationInfo.getLastestMsg();
            }
            if (msg == null) {
                msg = new Msg();
                // A new Msg takes the target id as its id, which gives one latest-message record
                // per conversation.
                msg.setMessageId(fTargetId);
            }
            // -1 means Rong gave no count, so the local count is raised by one. Any other value
            // replaces the stored count.
            if (fUnReadCount != -1) {
                conversationInfo.setUnreadCount(fUnReadCount);
            } else {
                conversationInfo.setUnreadCount(conversationInfo.getUnreadCount() + 1);
            }
            msg.setAppType(fRongConversation.getConversationType().getName());
            if (fRongSender != null) {
                msg.setSenderName(fRongSender.getItemTitle());
                msg.setTitle(fRongSender.getItemTitle());
            }
            msg.setStatus("0");
            // Status "1" marks a conversation where the current user was mentioned.
            if (fRongConversation.getMentionedCount() > 0){
                msg.setStatus("1");
            }else {
                msg.setStatus("0");
            }
            if (fRongSender != null) {
                if (fRongSender.isShowSender()) {
                    // Trims first, then removes newline characters. Example: sender "A" with
                    // summary " hi\nthere " gives "A:hithere". With showSender false, the result
                    // is just "hithere".
                    msg.setContent(fRongSender.getSender() + ":" + fContentSummery.trim().replaceAll("\\\n", ""));
                } else {
                    msg.setContent(fContentSummery.trim().replaceAll("\\\n", ""));
                }
            } else {
                msg.setContent(fContentSummery.trim().replaceAll("\\\n", ""));
            }
            conversationInfo.setTimestamp(fRongConversation.getSentTime());
            conversationInfo.setIsvisible(true);
            conversationInfo.setMsgIsVisible(true);
            // This is the value checkRongSys compares against Rong's latest message ids, so it
            // must stay the plain decimal form of getLatestMessageId().
            msg.setIncrement(fRongConversation.getLatestMessageId() + "");
            // The Msg is copied first so the conversation links to the managed copy.
            // copyToRealmOrUpdate updates by primary key instead of adding a duplicate.
            conversationInfo.setLastestMsg(realm.copyToRealmOrUpdate(msg));
            realm.copyToRealmOrUpdate(conversationInfo);
            realm.commitTransaction();
        } catch (Exception e) {
            CMPLog.e("保存融云消息错误" + e.toString());
            e.printStackTrace();
        } finally {
            if (realm != null) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
        }
    }

    /**
     * 更新本地会话的未读消息数
     *
     * @param fTargetId 目标ID
     * @param fType     会话类型
     */
    private static void updateUnreadCount(final String fTargetId, final Conversation.ConversationType fType) {
        RongIM.getInstance().getUnreadCount(fType, fTargetId, new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer unReadCount) {
                Realm realm = Realm.getInstance(ConversationRealmUtile.getConversationRealmConfiguration());
                realm.beginTransaction();
                ConversationInfo tempConversationInfo = realm.where(ConversationInfo.class)
                        .equalTo("cId", fTargetId)
                        .findFirst();
                // Unboxes unReadCount to compare against the stored int, and writes only when the
                // two differ.
                if (tempConversationInfo != null && tempConversationInfo.getUnreadCount() != unReadCount) {
                    tempConversationInfo.setUnreadCount(unReadCount);
                    realm.copyToRealmOrUpdate(tempConversationInfo);
                }

                realm.commitTransaction();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    /**
     * 如果融云消息无内容则直接清空当前融云消息V5会话的消息
     *
     * @param fRongConversation 融云会话
     * @return boolean 会话没有最新消息时返回true
     */
    public static boolean cleanM3RongConversation(Conversation fRongConversation) {
        // Returns false only when a latest message exists. A missing local record, a missing Msg,
        // or an exception all return true.
        if (fRongConversation.getLatestMessage() != null) return false;
        String fTargetId = fRongConversation.getTargetId();
        Realm fRealm = Realm.getInstance(ConversationRealmUtile.getConversationRealmConfiguration());
        try {
            ConversationInfo fConversationInfo = fRealm.where(ConversationInfo.class)
                    .equalTo("cId", fTargetId)
                    .findFirst();
            if (fConversationInfo != null) {
                Msg fMsg = fConversationInfo.getLastestMsg();
                if (fMsg == null) {
                    CMPLog.e("这里有问题，不应该走到这里，已经有的会话中应该没有消息");
                    return true;
                } else {
                    // The record is kept but blanked: empty content, zero unread count, status
                    // "0".
                    fRealm.beginTransaction();
                    fMsg.setContent("");
                    fConversationInfo.setUnreadCount(0);
                    fMsg.setStatus("0");
                    fConversationInfo.setLastestMsg(fRealm.copyToRealmOrUpdate(fMsg));
                    fRealm.copyToRealmOrUpdate(fConversationInfo);
                    fRealm.commitTransaction();
                    return true;
                }
            }
        } catch (Exception e) {
            CMPLog.e("保存融云消息错误" + e.toString());
            e.printStackTrace();
        } finally {
            if (fRealm != null) {
                if (fRealm.isInTransaction()) {
                    fRealm.cancelTransaction();
                }
                fRealm.close();
            }
        }
        return true;
    }


    /**
     * Group notices carry groupName/groupId, while other messages carry toName/toId. The entry is
     * skipped when either is empty, and parse errors are ignored.
     */
    public static void saveGroupInfo(final Conversation fRongConversation) {
        MessageContent fContent = fRongConversation.getLatestMessage();
        long fTime = fRongConversation.getSentTime();
        // 保存最新消息中改群组的群名称
        final String extra = getMessageExtra(fContent);
        if (TextUtils.isEmpty(extra)) return;
        try {
            JSONObject fJSON = new JSONObject(extra);
            String fName, fId;
            //更新群组中 群名发生改变的需要UI及时显示改变后的群名称
            if (fContent instanceof GroupNotificationMessage) {
                fName = fJSON.optString("groupName");
                fId = fJSON.optString("groupId");
            } else {
                fName = fJSON.optString("toName");
                fId = fJSON.optString("toId");
            }
            if (TextUtils.isEmpty(fName) || TextUtils.isEmpty(fId)) return;
            saveGroupInfoToRealm(new Group(fId, fName, null), fTime);
        } catch (Exception e) {
        }

    }

    /**
     * 保存最新消息中的用户信息
     */
    public static void saveUserInfo(final Conversation fRongConversation) {
        MessageContent fContent = fRongConversation.getLatestMessage();
        long fTime = fRongConversation.getSentTime();
        // 保存最新消息中用户的名字和ID
        String extra = getMessageExtra(fContent);
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        String fName = "";
        String fId = "";

        JSONObject json;
        try {
            json = new JSONObject(extra);
            fName = json.optString("userName");
            fId = json.optString("userId");
        } catch (Exception e) {
            CMPLog.e("解析消息错误：ext:" + extra);
            e.printStackTrace();
            return;
        }

        if (TextUtils.isEmpty(fName) || TextUtils.isEmpty(fId)) {
            return;
        }
        saveUserInfoToRealm(new UserInfo(fId, fName, null), fTime);
    }

    public static void saveUserInfoToRealm(UserInfo fUserInfo, long fTime) {
        if (fUserInfo == null) {
            return;
        }
        String fUserName = fUserInfo.getName();
        String fUserId = fUserInfo.getUserId();
        String sId = "";
        if (ServerInfoManager.getServerInfo() == null) {
            sId = "";
        } else {
            sId = ServerInfoManager.getServerInfo().getServerID();
        }
        // The key joins server id and user id. Example: server "s1" and user "u9" give "s1_u9".
        // With no server info, the key is "_u9".
        String fKeyId = sId + "_" + fUserId;
        Realm fRealm = Realm.getInstance(ConversationRealmUtile.getConversationRealmConfiguration());
        try {
            RongUserInfoRealm userInfo = fRealm.where(RongUserInfoRealm.class).equalTo("keyId", fKeyId).findFirst();

            if (userInfo == null) {
                userInfo = new RongUserInfoRealm();
                userInfo.setKeyId(fKeyId);
                userInfo.setsId(sId);
            } else if (fTime < userInfo.getUpdateTime()) {
                return;
            }

            fRealm.beginTransaction();
            userInfo.setUserId(fUserId);
            userInfo.setName(fUserName);
            userInfo.setUpdateTime(fTime);
            fRealm.copyToRealmOrUpdate(userInfo);
            fRealm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fRealm != null) {
                if (fRealm.isInTransaction()) {
                    fRealm.cancelTransaction();
                }
                fRealm.close();
            }
        }
    }

    /**
     * Returns null for any content type not listed here, and callers treat that as having no
     * extra. RCImMessage supplies its formatted extra instead of the raw one.
     */
    public static String getMessageExtra(MessageContent content) {
        String extra = null;
        if (content instanceof TextMessage) {
            extra = ((TextMessage) content).getExtra();
        } else if (content instanceof ImageMessage) {
            extra = ((ImageMessage) content).getExtra();
        } else if (content instanceof VoiceMessage) {
            extra = ((VoiceMessage) content).getExtra();
        } else if (content instanceof RichContentMessage) {
            extra = ((RichContentMessage) content).getExtra();
        } else if (content instanceof LocationMessage) {
            extra = ((LocationMessage) content).getExtra();
        } else if (content instanceof FileMessage) {
            extra = ((FileMessage) content).getExtra();
        } else if (content instanceof GroupNotificationMessage) {
            extra = ((GroupNotificationMessage) content).getExtra();
        } else if (content instanceof RedPacketFeedbackMessage) {
            extra = ((RedPacketFeedbackMessage) content).getExtra();
        } else if (content instanceof RedPacketMessage) {
            extra = ((RedPacketMessage) content).getExtra();
        } else if (content instanceof AssDocMessage) {
            extra = ((AssDocMessage) content).getExtra();
        } else if (content instanceof ForwarderMessage) {
            extra = ((ForwarderMessage) content).getExtra();
        } else if (content instanceof ShakeWinMessage) {
            extra = ((ShakeWinMessage) content).getExtra();
        } else if (content instanceof RCImMessage) {
            extra = ((RCImMessage) content).getFormatExtra();
        } else {
            return null;
        }
        return extra;
    }

    public static Group getGroupInfo(String groupId) {
        Realm realm = Realm.getInstance(ConversationRealmUtile.getConversationRealmConfiguration());
        try {
            // Looks up by gId rather than the server-scoped keyId, so the first record with that
            // id is returned whatever its server.
            RongGroupInfoRealm groupInfo = realm.where(RongGroupInfoRealm.class).equalTo("gId", groupId).findFirst();
            if (groupInfo == null) {
                return null;
            }
            String fBaseUrl = "";
            ServerInfo fServerInfo = ServerInfoManager.getServerInfo();
            if (fServerInfo != null) {
                fBaseUrl = fServerInfo.getServerurl();
            }
            String photo = M3UrlUtile.getGroupImage(groupInfo.getgId());
            return new io.rong.imlib.model.Group(groupInfo.getgId(), groupInfo.getName(), Uri.parse(photo));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return null;
    }

    public static void saveGroupInfoToRealm(Group fGroupInfo, long fTime) {
        if (fGroupInfo == null) return;
        String fUserName = fGroupInfo.getName();
        String fUserId = fGroupInfo.getId();
        String sId = "";
        if (ServerInfoManager.getServerInfo() == null) {
            sId = "";
        } else {
            sId = ServerInfoManager.getServerInfo().getServerID();
        }
        // Same "serverId_groupId" key scheme as saveUserInfoToRealm.
        String fKeyId = sId + "_" + fUserId;
        Realm fRealm = Realm.getInstance(ConversationRealmUtile.getConversationRealmConfiguration());
        try {
            RongGroupInfoRealm groupInfo = fRealm.where(RongGroupInfoRealm.class).equalTo("keyId", fKeyId).findFirst();
            if (groupInfo == null) {
                groupInfo = new RongGroupInfoRealm();
                groupInfo.setKeyId(fKeyId);
                groupInfo.setsId(sId);
            } else if (fTime < groupInfo.getUpdateTime()) {
                return;
            }
            fRealm.beginTransaction();
            groupInfo.setgId(fUserId);
            groupInfo.setName(fUserName);
            groupInfo.setUpdateTime(fTime);
            fRealm.copyToRealmOrUpdate(groupInfo);
            fRealm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fRealm != null) {
                if (fRealm.isInTransaction()) {
                    fRealm.cancelTransaction();
                }
                fRealm.close();
            }
        }
    }

    /**
     * 处理群通知消息逻辑，返回false时该会话不再保存到本地会话列表
     *
     * @param fRongConversation 融云会话
     * @return boolean
     */
    public static boolean handerGroupMessage(final Conversation fRongConversation) {
        MessageContent latestMessage = fRongConversation.getLatestMessage();
        if (latestMessage == null) return false;
        //群组
        String fTargetId = fRongConversation.getTargetId();
        if (latestMessage instanceof InformationNotificationMessage) {
            return false;
        }
        if (latestMessage instanceof GroupNotificationMessage) {
            GroupNotificationMessage fMsg = (GroupNotificationMessage) latestMessage;
            //群组消息处理
            String data = fMsg.getData();
            String operation = fMsg.getOperation();
            String fOperatorId = fMsg.getOperatorUserId();
            String fUserId = CMPUserInfoManager.getUserInfo().getUserID();
            boolean isOperator = fUserId.equals(fOperatorId);
            // Dismiss deletes the local conversation, records the notice in the group notice list,
            // and removes the Rong conversation.
            if ("Dismiss".equals(operation)) {
                // 群解散
                ConversationInfoDao.getInstance().delete(fTargetId);
                // 保存至至群组信息表
                saveConversationFromIMRongGroupMessage(latestMessage, fRongConversation.getTargetId(), fRongConversation.getSentTime(), fRongConversation.getLatestMessageId());
                RongIMClient.getInstance().removeConversation(fRongConversation.getConversationType(), fRongConversation.getTargetId(), null);
                return false;
            }
            else if ("Create".equals(operation)) {
                // 群创建
                if (isOperator) {
                    return true;
                }
                return true;
            }
            else if ("Add".equals(operation)) {
                // 群加人
                boolean isTargetUser = false;
                List<String> targetUserIds = RongUtile.jsonToBean(data).getTargetUserIds();
                if (targetUserIds != null) {
                    for (String it : targetUserIds) {
                        if (fUserId.equals(it)) {
                            isTargetUser = true;
                        }
                    }
                }
                if (isOperator) {
                    return true;
                }
                if (isTargetUser) {

                }
                return true;
            }
            else if ("Kicked".equals(operation)) {
                // 群踢人
                boolean isTargetUser = false;
                List<String> targetUserIds = RongUtile.jsonToBean(data).getTargetUserIds();
                if (targetUserIds != null) {
                    for (String it : targetUserIds) {
                        if (fUserId.equals(it)) {
                            isTargetUser = true;
                        }
                    }
                }
                if (isOperator) {
                    return true;
                }
                if (isTargetUser) {
                    RongIMClient.getInstance().removeConversation(fRongConversation.getConversationType(), fRongConversation.getTargetId(), null);
                    ConversationInfoDao.getInstance().delete(fTargetId);
                    // 保存至至群组信息表
                    saveConversationFromIMRongGroupMessage(latestMessage, fRongConversation.getTargetId(), fRongConversation.getSentTime(), fRongConversation.getLatestMessageId());
                    return false;
                }
                return true;
            }
            else if ("Quit".equals(operation)) {
                // 退出群
                boolean isTargetUser = false;
                List<String> targetUserIds = RongUtile.jsonToBean(data).getTargetUserIds();
                if (targetUserIds != null) {
                    for (String it : targetUserIds) {
                        if (fUserId.equals(it)) {
                            isTargetUser = true;
                        }
                    }
                }

                GroupNotificationMessageExtra fGroupNotificationMessageExtra = GsonUtil.fromJson(fMsg.getExtra(), GroupNotificationMessageExtra.class);
                boolean isCreator = fUserId.equals(fGroupNotificationMessageExtra.getCreatorId());

                //自己退出群
                if (isOperator) {
                    ConversationInfoDao.getInstance().delete(fTargetId);
                    RongIMClient.getInstance().removeConversation(fRongConversation.getConversationType(), fRongConversation.getTargetId(), null);
                    return false;
                } else if (isTargetUser) {
                    ConversationInfoDao.getInstance().delete(fTargetId);
                    return false;
                }

                if (isCreator) {

                }
                return true;
            }
            else if ("Rename".equals(operation)) {
                // 群组重命名
                return true;
            }
            else if ("Bulletin".equals(operation)) {
                // 群公告
                return false;
            }else if (operation.equals("Replacement")){
                // 群主转移,需要先从扩展属性中获取群主id
                String extra = fMsg.getExtra();
                String fNewCreatorId = null;
                try {
                    JSONObject fJSON = new JSONObject(extra);
                    if (fJSON.has("creatorId")) {
                        fNewCreatorId = fJSON.optString("creatorId");
                    }
                } catch (Exception e) {
                    CMPLog.e("读取群主转移扩展属性出错");
                    e.printStackTrace();
                }
                if (fUserId.equals(fNewCreatorId)) {

                }
                return true;
            }
            else if (operation.equals("SetAdmin") || operation.equals("UnSetAdmin")
                    || operation.equals("Rebulletin")){
                //群管理操作,不显示
                return false;
            }
        }
        return true;
    }

    /**
     * 过滤群组消息
     *
     * @param message 未处理的融云socket消息
     * @return boolean
     */
    public static boolean notifacationGroupMessage(Message message) {
        // Returns false for empty content and for group notices, and true for everything else.
        MessageContent latestMessage = message.getContent();
        if (latestMessage == null) return false;
        if (latestMessage instanceof GroupNotificationMessage) {
            return false;
        }
        return true;
    }

    /**
     * 保存群组消息至数据库中
     *
     * @param content 融云数据，无处理数据
     * @param groupId 群组ID
     * @param time    消息时间
     */
    public static void saveConversationFromIMRongGroupMessage(MessageContent content, String groupId, long time, int latestsMessageId) {
        // All group notices share one list entry with cId "-2". Its unread count is the total of
        // unread notices.
        RongUtile.savaGroupNotifacation(content, groupId, time, latestsMessageId);
        Message ms = Message.obtain(groupId, Conversation.ConversationType.GROUP, content);
        ms.setObjectName("");
        MessageNotificationManager.getInstance().notifyIfNeed(AppContext.getInstance(), ms, 0);
        long unCount = RongUtile.getGroupNotifacationUnCount();
        GroupNotifacationRealm groupNotifacationRealm = null;
        Realm realm = Realm.getInstance(ConversationRealmUtile.getConversationRealmConfiguration());
        try {
            groupNotifacationRealm = realm.where(GroupNotifacationRealm.class).equalTo("hide", false).sort("receiveTime", Sort.DESCENDING).findFirst();
            realm.beginTransaction();
            Msg msg = new Msg();
            ConversationInfo conversationInfo = realm.where(ConversationInfo.class).equalTo("cId", "-2").findFirst();
            if (conversationInfo == null) {
                conversationInfo = new ConversationInfo();
                conversationInfo.setcId("-2");
                // The message id "2_" + groupId is set only when the entry is first created, so
                // later notices keep the first group's id.
                msg.setMessageId("2_" + groupId);
                conversationInfo.setType(2);
                conversationInfo.setLastestMsg(msg);
            } else {
                msg = conversationInfo.getLastestMsg();
            }
            conversationInfo.setUnreadCount((int) unCount);
            msg.setSenderName(AppContext.getInstance().getResources().getString(R.string.mes_group_message));
            msg.setAppType("groupMessage");
            // With no visible notice, the entry shows empty content stamped with the current time.
            // Otherwise it shows the newest visible notice's content and receive time.
            if (groupNotifacationRealm == null) {
                msg.setContent("");
                conversationInfo.setTimestamp(System.currentTimeMillis());
            } else {
                msg.setContent(groupNotifacationRealm.getContent());
                conversationInfo.setTimestamp(groupNotifacationRealm.getReceiveTime());
            }
            conversationInfo.setMsgIsVisible(true);
            conversationInfo.setIsvisible(true);
            realm.copyToRealmOrUpdate(conversationInfo);
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
        }
    }

    public static RongSender getRongSender(Conversation conversation) {

        MessageContent fMsgData = conversation.getLatestMessage();

        if (fMsgData == null) {
            return null;
        }
        RongSender rongSender = new RongSender();

        final String extra = getMessageExtra(fMsgData);

        // Returns null when there is no latest message or no extra, and tryGetSender treats that
        // as having no title.
        if (TextUtils.isEmpty(extra)) {
            return null;
        }

        String fSenderId = conversation.getSenderUserId();
        com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo userInfo = CMPUserInfoManager.getUserInfo();
        boolean fIsCurrentSend = !TextUtils.isEmpty(fSenderId) && fSenderId.equals(userInfo.getUserID());
        try {
            JSONObject json = new JSONObject(extra);

            String itemTitle = null;
            // 群
            if (io.rong.imlib.model.Conversation.ConversationType.GROUP.equals(conversation.getConversationType())) {
                Group group = RongContext.getInstance().getGroupInfoFromCache(conversation.getTargetId());
                if (group != null) {
                    itemTitle = group.getName();
                } else if (fMsgData instanceof GroupNotificationMessage) {
                    itemTitle = json.optString("groupName");
                } else {
                    itemTitle = json.optString("toName");
                }
                if (!fIsCurrentSend && !(fMsgData instanceof RecallNotificationMessage)) {
                    rongSender.setShowSender(true);
                } else {
                    rongSender.setShowSender(false);
                }
            } else {
                // 自己发送的消息取toName，否则取userName
                if (fIsCurrentSend) {
                    itemTitle = json.optString("toName");
                } else {
                    itemTitle = json.optString("userName");
                }
                rongSender.setShowSender(false);
            }

            // If the title is still empty, a private chat falls back to the cached name of the
            // other party, and a group to the cached group name.
            if (TextUtils.isEmpty(itemTitle) && RongContext.getInstance() != null) {
                if (Conversation.ConversationType.PRIVATE.equals(conversation.getConversationType())) {
                    String targetId = fSenderId;
                    if (fIsCurrentSend) {
                        targetId = conversation.getTargetId();
                    }

                    UserInfo user = RongContext.getInstance().getUserInfoFromCache(targetId);
                    if (user != null) {
                        itemTitle = user.getName();
                    }

                } else if (Conversation.ConversationType.GROUP.equals(conversation.getConversationType())) {
                    String targetId = conversation.getTargetId();
                    Group group = RongContext.getInstance().getGroupInfoFromCache(targetId);
                    if (group != null) {
                        itemTitle = group.getName();
                    }
                }
            }


            rongSender.setSender(json.optString("userName"));
            rongSender.setItemTitle(itemTitle);

            // Group notices never show a sender name, overriding the rule set above.
            if (fMsgData instanceof GroupNotificationMessage) {
                rongSender.setShowSender(false);
            }
        } catch (Exception e) {
            // On a parse failure the object is returned without a title, which callers treat as
            // having no title.
            e.printStackTrace();
        }
        return rongSender;
    }
}
