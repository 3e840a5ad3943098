package com.rentedex.cmp.ui.main.conversation.manager.operat;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;

import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.common.utils.ResourcesUtile;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.m3_base.db.object.ConversationInfo;
import com.rentedex.cmp.m3_base.db.object.Msg;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.ui.GroupMessageActivity;
import com.rentedex.cmp.ui.main.conversation.dao.ConversationInfoConfigProvide;
import com.rentedex.cmp.ui.main.conversation.dao.ConversationInfoDao;
import com.rentedex.cmp.ui.main.conversation.dao.model.ConversationIcon;
import com.rentedex.cmp.ui.main.conversation.model.UIConversationInfo;
import com.rentedex.cmp.ui.main.conversation.utile.ConversationRealmUtile;
import com.rentedex.push.entity.PushConfigParm;
import com.rentedex.push.utiles.PushUtile;
import com.rentedex.rongyun.RongyunManager;
import com.rentedex.uc.common.TimeUtil;

import io.realm.Realm;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 融云聊天的会话（类型 2）：cId 为对方用户或群组的ID，会话种类在 subType 或最新消息的 appType 中
 */
public class RongConversationOperat extends BaseConversationOperat {

    /**
     * 会话的融云会话种类，取不到时为单聊
     */
    static Conversation.ConversationType getRongType(ConversationInfo info) {
        String name = info.getSubType();
        if (TextUtils.isEmpty(name) && info.getLastestMsg() != null) {
            name = info.getLastestMsg().getAppType();
        }
        return getRongType(name);
    }

    static Conversation.ConversationType getRongType(String name) {
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return Conversation.ConversationType.PRIVATE;
    }

    @Override
    public void clearConversationUnRead(UIConversationInfo info, boolean isNeedNetClear, CMPResultCallback<Boolean> cmpResultCallback) {
        clearConversationUnReadByCID(info.getC_id(), cmpResultCallback);
    }

    @Override
    public void clearConversationUnReadByCID(String c_id, CMPResultCallback<Boolean> cmpResultCallback) {
        ConversationInfoDao.getInstance().clearUpdataUnRead(c_id);
        if (cmpResultCallback != null)
            cmpResultCallback.onSuccess(true);
    }

    @Override
    public void clearConversationContentByCID(UIConversationInfo info, CMPResultCallback<Boolean> cmpResultCallback) {
        clearConversationContentByCID(info.getC_id(), getRongType(info.getSubType()), cmpResultCallback);
    }

    @Override
    public void clearConversationContentByCID(String c_id, CMPResultCallback<Boolean> cmpResultCallback) {
        Realm realm = Realm.getInstance(ConversationRealmUtile.getConversationRealmConfiguration());
        ConversationInfo info = realm.where(ConversationInfo.class).equalTo("cId", c_id).findFirst();
        Conversation.ConversationType type = info != null ? getRongType(info) : Conversation.ConversationType.PRIVATE;
        realm.close();
        clearConversationContentByCID(c_id, type, cmpResultCallback);
    }

    private void clearConversationContentByCID(final String c_id, Conversation.ConversationType type, final CMPResultCallback<Boolean> cmpResultCallback) {
        RongIMClient.getInstance().clearMessages(type, c_id, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                ConversationInfoDao.getInstance().clearContent(c_id);
                if (cmpResultCallback != null)
                    cmpResultCallback.onSuccess(true);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    @Override
    public void deleltConversationByID(final UIConversationInfo info, final CMPResultCallback<Boolean> cmpResultCallback) {
        RongIMClient.getInstance().removeConversation(getRongType(info.getSubType()), info.getC_id(), new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                ConversationInfoDao.getInstance().delete(info.getC_id());
                if (cmpResultCallback != null)
                    cmpResultCallback.onSuccess(true);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * 关闭了提醒的会话不计入未读数
     */
    @Override
    public int getRemindUnreadCount(ConversationInfo info) {
        ConversationInfoConfigProvide.ConversationInfoConfig config = ConversationInfoConfigProvide.getConversationConfigItem(info.getcId());
        if (!"1".equals(config.getRemind())) {
            return 0;
        }
        return info.getUnreadCount();
    }

    @Override
    public void onClickUiConversation(Activity activity, UIConversationInfo info, CMPResultCallback callback) {
        Conversation.ConversationType type = getRongType(info.getSubType());
        if ("-2".equals(info.getC_id())) {
            // 群消息：所有群通知合在 cId 为 "-2" 的一条会话里，打开群消息列表
            activity.startActivity(new Intent(activity, GroupMessageActivity.class));
        } else if (type == Conversation.ConversationType.GROUP) {
            RongyunManager.getInstance().startGroupChat(activity, info.getC_id(), info.getTitle());
        } else if (type == Conversation.ConversationType.DISCUSSION) {
            RongyunManager.getInstance().startDiscussionChat(activity, info.getC_id(), info.getTitle());
        } else {
            RongyunManager.getInstance().startPrivateChat(activity, info.getC_id(), info.getTitle());
        }
        clearConversationUnRead(info, false, callback);
    }

    @Override
    public UIConversationInfo getUiConversationInfo(ConversationInfo mCInfo) {
        Msg info = mCInfo.getLastestMsg();
        Conversation.ConversationType type = getRongType(mCInfo);
        UIConversationInfo uiConversationInfo = new UIConversationInfo();
        uiConversationInfo.setType(mCInfo.getType());
        uiConversationInfo.setSubType(type.getName());
        uiConversationInfo.setC_id(mCInfo.getcId());
        uiConversationInfo.setUnCount(getRemindUnreadCount(mCInfo));
        uiConversationInfo.setTop(mCInfo.getTopSort());
        uiConversationInfo.setTitle(info != null && !TextUtils.isEmpty(info.getTitle()) ? info.getTitle() : mCInfo.getcId());
        if (info != null && !TextUtils.isEmpty(info.getContent())) {
            uiConversationInfo.setContent(new SpannableString(info.getContent()));
        } else {
            uiConversationInfo.setContent(new SpannableString(ResourcesUtile.getStringByResourcesId(R.string.mes_not_content)));
        }
        ConversationIcon icon = new ConversationIcon();
        icon.setUrl(type == Conversation.ConversationType.PRIVATE ? M3UrlUtile.getUserAvatarUrl(mCInfo.getcId(), false) : M3UrlUtile.getGroupImage(mCInfo.getcId()));
        uiConversationInfo.setIcon(icon);
        uiConversationInfo.setTime(info != null && !TextUtils.isEmpty(info.getContent()) ? TimeUtil.converCurrTime(SpeechApp.getInstance(), mCInfo.getTimestamp(), true) : "");

        uiConversationInfo.setRemind("1".equals(ConversationInfoConfigProvide.getConversationConfigItem(mCInfo.getcId()).getRemind()));
        PushConfigParm parm = PushUtile.getPushTipParm(SpeechApp.getInstance());
        if (!parm.isUseReceive() || TimeUtil.isInQuietTime(parm.getStartReceiveTime(), parm.getEndReceiveTime())) {
            uiConversationInfo.setRemind(false);
        }
        return uiConversationInfo;
    }
}
