/*
 * Keeps one process-wide helper that connects a third-party red-packet SDK
 * (JrmfClient/JrmfRpClient) to RongIM chat, holding the current user's profile, SDK credentials
 * and the conversation now on screen. Call getInstance(Context) before the no-argument
 * getInstance(), and call obtain before any send or refresh method, because those read mTargetId,
 * mConversationType and the stored fragment. initData reads credentials from the user-center JSON,
 * starts the SDK and pushes the user's profile to it. Status and summary changes never edit
 * message bodies; each looks the message up by UID, merges a key into its extra JSON and saves it
 * back with setMessageExtra.
 */
package com.rentedex.redpacket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.jrmf360.rplib.JrmfRpClient;
import com.jrmf360.rplib.http.model.BaseModel;
import com.jrmf360.tools.JrmfClient;
import com.jrmf360.tools.http.OkHttpModelCallBack;
import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.ui.main.conversation.dao.RongDataSourceProvide;
import com.rentedex.rongyun.activity.ConversationHolder;
import com.rentedex.rongyun.utile.RongUtile;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketUtil {

    /**
     * Set only by getInstance(Context), cleared by clearInstance; the no-argument getInstance
     * returns it as is, null included.
     */
    private static RedPacketUtil ourInstance;
    private Context context;
    private String partnerid = "";
    private String mTargetId;
    private Conversation.ConversationType mConversationType;
    /**
     * Static and weak so the conversation fragment can still be collected; each reader must handle
     * a cleared reference.
     */
    private static WeakReference<Fragment> fragmentWeakReference;
    /**
     * Member count of the current conversation, 1 by default and for non-group chats; for groups
     * it is filled in asynchronously.
     */
    private int groupNum = 1;

    private String userId = "";
    private String userName = "";
    private String userIcon = "";

    private String thirdToken = "";

    /**
     * Keeps the application context so the singleton does not hold an Activity alive.
     */
    private RedPacketUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static RedPacketUtil getInstance() {
        return ourInstance;
    }

    /**
     * Double-checked locking creates the instance once; returns null when none exists yet and
     * context is null.
     */
    public static RedPacketUtil getInstance(Context context) {
        if (ourInstance == null) {
            if (context == null) {
                return null;
            }
            synchronized (RedPacketUtil.class) {
                if (ourInstance == null) {
                    ourInstance = new RedPacketUtil(context);
                }
            }
        }
        return ourInstance;
    }

    public static void clearInstance() {
        ourInstance = null;
    }

    /**
     * Rebinds the helper to a new conversation and starts a fresh member count for it.
     */
    public void obtain(String targetId, Conversation.ConversationType type, Fragment fragment) {
        fragmentWeakReference = new WeakReference<>(fragment);
        mTargetId = targetId;
        mConversationType = type;
        updateMemberNum();
    }

    /**
     * For groups, groupNum keeps its old value until the lookup succeeds, and it is left unchanged
     * on error, so getGroupNum can be stale right after obtain.
     */
    public void updateMemberNum() {
        if (mConversationType == Conversation.ConversationType.GROUP) {
            RongUtile.getGroupMemberByGID(mTargetId, new CMPResultCallback<List<UserInfo>>() {
                @Override
                public void onSuccess(List<UserInfo> userInfoList) {
                    groupNum = userInfoList.size();
                }

                @Override
                public void onError(CMPErrorCode errorCode) {
                }
            });
        } else {
            groupNum = 1;
        }
    }

    /**
     * Returns early without a user-center JSON. If a key is missing, getString throws and the rest
     * of the SDK setup is skipped; a partner id read before the failure is kept.
     */
    public void initData() {

        JSONObject ucJson = CMPUserInfoManager.getUcInfoJsonObj();
        if (ucJson == null) {
            return;
        }
        try {
            this.partnerid = ucJson.getString("jrmf_partnerid");
            this.thirdToken = ucJson.getString("jrmf_token");
            JrmfClient.init(context, partnerid, context.getString(R.string.redpacket));
            JrmfClient.dynamicVail(true);
            JrmfClient.registJrmfUserInfoProvider(new JrmfUserInfoProvider());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //更新用户信息
        com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo currentUser = CMPUserInfoManager.getUserInfo();
        // The profile update below still runs when SDK setup failed, but it is sent only when a
        // token was read.
        if (currentUser == null) {
            return;
        }
        userId = currentUser.getUserID();
        userName = currentUser.getUserName();
        userIcon = M3UrlUtile.getUserAvatarUrl(currentUser.getUserID());
        if (!TextUtils.isEmpty(thirdToken)) {
            JrmfRpClient.updateUserInfo(userId, thirdToken, userName, userIcon,
                    new OkHttpModelCallBack<BaseModel>() {
                        @Override
                        public void onSuccess(BaseModel model) {
                            if (model.isSuccess()) {
                                LogUtils.i("更新用户信息成功");
                            } else {
                                LogUtils.e("更新用户信息失败" + model.respmsg);
                            }
                        }

                        @Override
                        public void onFail(String errMsg) {
                            LogUtils.e("更新用户信息失败" + errMsg);
                        }
                    });
        }
    }

    public int getGroupNum() {
        return groupNum;
    }

    /**
     * Returns null when obtain was never called, the fragment was collected, or it is detached.
     */
    public Activity getMyActivity() {
        Fragment fragment = null == fragmentWeakReference ? null : fragmentWeakReference.get();
        return null == fragment ? null : fragment.getActivity();
    }

    /**
     * 发送红包消息
     */
    public void sendRedPacket(Intent data) {
        // Builds the message from the envelope data that the SDK returns in the result Intent.
        RedPacketMessage redPacketMessage = RedPacketMessage.obtain(JrmfRpClient.getEnvelopeInfo(data));
        Message myMessage = Message.obtain(mTargetId, mConversationType, redPacketMessage);
        myMessage.setMessageDirection(Message.MessageDirection.SEND);
        // The push text is the sender's name plus a reminder; in group chats the conversation
        // title goes in parentheses, e.g. "Ann(Team):" followed by the reminder.
        if (mConversationType == Conversation.ConversationType.PRIVATE) {
            RongIM.getInstance().sendMessage(myMessage, RedPacketUtil.getInstance().getUserName() + ":" + context.getString(R.string.redpacket_tag_remind), (String) null, (IRongCallback.ISendMessageCallback) null);
        } else {
            // For non-private conversations, nothing is sent unless the bound fragment is a
            // ConversationHolder, since its title is needed.
            if (fragmentWeakReference.get() instanceof ConversationHolder) {
                RongIM.getInstance().sendMessage(myMessage, RedPacketUtil.getInstance().getUserName() + "("+((ConversationHolder) fragmentWeakReference.get()).getConversationTitle() +"):" + context.getString(R.string.redpacket_tag_remind), (String) null, (IRongCallback.ISendMessageCallback) null);
            }
        }
    }

    /**
     * 更新红包消息状态
     */

    public void refreshRedPacketStatusUi(int status, String currentID, String packetSenderID) {

        // Maps an incoming state to the stored state: 2 is saved as 3. For 3, state 2 is saved
        // whether or not the current user sent the packet. Any other value changes nothing.
        if (status == 2) {
            refreshRedPacketStatusUi(currentID, 3, true);
            return;
        }

        if (packetSenderID.equals(CMPUserInfoManager.getUserInfo().getUserID())) {
            // 是自己发的红包
            if (status == 3) {
                refreshRedPacketStatusUi(currentID, 2, true);
            }
        } else {
            // 不是自己发的红包
            if (status == 3) {
                refreshRedPacketStatusUi(currentID, 2, true);
            }
        }
    }

    /**
     * Used when there is no message to read a state from. State 2 is saved only if defaultStatus
     * is 1 and the current user sent the packet; every other case saves 1.
     */
    public void refreshRedPacketStatusUiForNoMessage(int defaultStatus, String currentID, String packetSenderID) {

        if (defaultStatus == 1) {
            if (packetSenderID.equals(CMPUserInfoManager.getUserInfo().getUserID())) {
                refreshRedPacketStatusUi(currentID, 2, true);
            } else {
                refreshRedPacketStatusUi(currentID, 1, true);
            }
        } else {
            refreshRedPacketStatusUi(currentID, 1, true);
        }
    }

    /**
     * 发送红包反馈消息
     */
    public void sendRedPacketFeedBack(int redPacketState, String packetId, String packetSenderID, String currentId, String receiverId, String receiverName) {

        // The receiver decides the summary, the recipients and the local state: a self-receipt
        // goes only to the receiver and saves 2 when redPacketState is 1, otherwise 1.
        RedPacketFeedbackMessage redPacketFeedbackMessage = RedPacketFeedbackMessage.obtain(packetId, redPacketState, packetSenderID, currentId, receiverId, receiverName);

        final String[] userIds;

        if (receiverId.equals(CMPUserInfoManager.getUserInfo().getUserID())) {
            redPacketFeedbackMessage.setSummary(context.getResources().getString(R.string.redpacket_feedback_status1));
            userIds = new String[]{receiverId};
            refreshRedPacketStatusUi(currentId, redPacketState != 1 ? 1 : 2, false);
        } else {
            // When someone else received, the summary names the receiver, and both the receiver
            // and the current user get the message.
            redPacketFeedbackMessage.setSummary(String.format(context.getResources().getString(R.string.redpacket_feedback_status2), receiverName));
            userIds = new String[]{receiverId, CMPUserInfoManager.getUserInfo().getUserID()};
            refreshRedPacketStatusUi(currentId, 1, false);
        }

        final String summaryText = redPacketFeedbackMessage.getSummary();

        // Joins the ids with commas and drops the trailing one, e.g. {"a","b"} gives "a,b";
        // userIds always has at least one entry here, so deleteCharAt has a character to remove.
        StringBuffer stringBuffer = new StringBuffer();
        for (String str : userIds) {
            stringBuffer.append(str);
            stringBuffer.append(",");
        }
        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        final String userIdsString = stringBuffer.toString();

        RongIM.getInstance().sendDirectionalMessage(mConversationType, mTargetId, redPacketFeedbackMessage, userIds, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                // The summary is stored in the sent message's extra, where the UI reads it.
                refreshPacketFeedbackSummary(message.getUId(), summaryText);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                // On failure, the routing details (type, target, recipients, summary) are merged
                // into the failed message's extra so they stay with it.
                RedPacketFeedbackMessage redPacketFeedbackMessage = (RedPacketFeedbackMessage) message.getContent();
                try {
                    JSONObject jsonObject = new JSONObject(redPacketFeedbackMessage.extra);
                    jsonObject.put("mConversationType", mConversationType.getValue());
                    jsonObject.put("mTargetId", mTargetId);
                    jsonObject.put("mUserIds", userIdsString);
                    jsonObject.put("mSummaryText", summaryText);
                    RongIMClient.getInstance().setMessageExtra(message.getMessageId(), jsonObject.toString(), null);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //插入本地消息数据库
        Message myMessage = Message.obtain(mTargetId, mConversationType, redPacketFeedbackMessage);
        myMessage.setMessageDirection(Message.MessageDirection.SEND);
        RongDataSourceProvide.addRongMessage(myMessage, 0);
    }

    /**
     * 插入红包反馈消息
     */
    public boolean insertRedPacketFeedBackMessage(Message message, String senderID, Message.ReceivedStatus receivedStatus) {
        RedPacketFeedbackMessage redPacketFeedbackMessage = (RedPacketFeedbackMessage) message.getContent();

        if (redPacketFeedbackMessage.getRedPacketSenderId() == null) {
            return false;
        }
        // The current user sent this feedback: the summary names the packet's sender, or reads as
        // a self-receipt if it was their own packet. In the self-receipt case, state 2 is saved
        // only when isEnd() is 1.
        if (senderID.equals(CMPUserInfoManager.getUserInfo().getUserID())) {
            if (!redPacketFeedbackMessage.getRedPacketSenderId().equals(senderID)) {
                redPacketFeedbackMessage.setSummary(String.format(context.getResources().getString(R.string.redpacket_feedback_status2), redPacketFeedbackMessage.getRedPacketSenderName()));
                refreshRedPacketStatusUi(redPacketFeedbackMessage.getTagMsgId(), 1, true);
            } else {
                redPacketFeedbackMessage.setSummary(context.getResources().getString(R.string.redpacket_feedback_status1));

                if (redPacketFeedbackMessage.isEnd() != 1) {
                    refreshRedPacketStatusUi(redPacketFeedbackMessage.getTagMsgId(), 1, true);
                } else {
                    refreshRedPacketStatusUi(redPacketFeedbackMessage.getTagMsgId(), 2, true);
                }
            }
            refreshPacketFeedbackSummary(message.getUId(), redPacketFeedbackMessage.getSummary());
            return true;
        } else {
            // Another user sent this feedback about a packet the current user sent; the summary is
            // built from getContent(), and state 2 is saved only when isEnd() is 1.
            if (!redPacketFeedbackMessage.getRedPacketSenderId().equals(senderID) && redPacketFeedbackMessage.getRedPacketSenderId().equals(CMPUserInfoManager.getUserInfo().getUserID())) {
                redPacketFeedbackMessage.setSummary(String.format(context.getResources().getString(R.string.redpacket_feedback_status3), redPacketFeedbackMessage.getContent()));
                if (redPacketFeedbackMessage.isEnd() == 1) {
                    refreshRedPacketStatusUi(redPacketFeedbackMessage.getTagMsgId(), 2, true);
                }
                refreshPacketFeedbackSummary(message.getUId(), redPacketFeedbackMessage.getSummary());
                return true;
            }
        }
        return false;
    }


    /**
     * Silently does nothing if the UID is not found, the content is not a RedPacketMessage, the
     * extra is not valid JSON, or a lookup or save fails. Other keys already in the extra are
     * kept.
     */
    private void refreshRedPacketStatusUi(String messageUid, final int status, final boolean isNotify) {
        RongIMClient.getInstance().getMessageByUid(messageUid, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {
                if (message == null) {
                    return;
                }
                if (!(message.getContent() instanceof RedPacketMessage)) {
                    return;
                }
                RedPacketMessage redPacketMessage = (RedPacketMessage) message.getContent();
                try {
                    JSONObject jsonObject = new JSONObject(redPacketMessage.extra);
                    jsonObject.put("redPacketState", status);
                    RongIMClient.getInstance().setMessageExtra(message.getMessageId(), jsonObject.toString(),
                            new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    // The adapter refresh runs only if the fragment is still
                                    // alive, isNotify is set and the fragment is a
                                    // ConversationHolder.
                                    if (fragmentWeakReference == null || fragmentWeakReference.get() == null) {
                                        return;
                                    }
                                    if (isNotify && fragmentWeakReference.get() instanceof ConversationHolder) {

                                        ((ConversationHolder) fragmentWeakReference.get()).getFragment().getMessageAdapter().notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Static, so it works without the singleton; it ignores messages that are not feedback
     * messages and does not report whether the save succeeded.
     */
    public static void refreshPacketFeedbackSummary(String messageUid, final String summaryText) {
        RongIMClient.getInstance().getMessageByUid(messageUid, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {
                if (message == null) {
                    return;
                }
                if (!(message.getContent() instanceof RedPacketFeedbackMessage)) {
                    return;
                }
                RedPacketFeedbackMessage feedbackMessage = (RedPacketFeedbackMessage) message.getContent();
                try {
                    JSONObject jsonObject = new JSONObject(feedbackMessage.extra);
                    jsonObject.put("summary", summaryText);
                    RongIMClient.getInstance().setMessageExtra(message.getMessageId(), jsonObject.toString(), null);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Empty until initData reads it from the user-center JSON.
     */
    public String getThirdToken() {
        return thirdToken;
    }

    public String getHeadIcon() {
        return userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public Context getContext() {
        return context;
    }

}
