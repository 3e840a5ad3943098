/*
 * Turns stored UC chat conversations into list rows and handles their list actions. Clearing
 * unread and deleting touch only the local conversation store, with no server call. A tap opens
 * the UC chat with the conversation's cId and then clears its unread count locally.
 */
package com.rentedex.cmp.ui.main.conversation.manager.operat;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;

import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.common.utils.ResourcesUtile;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.m3_base.db.object.ConversationInfo;
import com.rentedex.cmp.m3_base.db.object.Msg;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.ui.main.conversation.dao.ConversationInfoDao;
import com.rentedex.cmp.ui.main.conversation.dao.model.ConversationIcon;
import com.rentedex.cmp.ui.main.conversation.model.UIConversationInfo;
import com.rentedex.uc.common.TimeUtil;
import com.rentedex.uc.utils.UCJumpUtils;

/**
 * 本地部署的 UC 聊天会话（类型 3）：cId 为对方的人员ID，聊天界面由 UC 打开
 */
public class UCConversationOperat extends BaseConversationOperat {

    @Override
    public void clearConversationUnRead(UIConversationInfo info, boolean isNeedNetClear, CMPResultCallback<Boolean> cmpResultCallback) {
        // Clears locally whatever isNeedNetClear says.
        clearConversationUnReadByCID(info.getC_id(), cmpResultCallback);
    }

    @Override
    public void deleltConversationByID(UIConversationInfo info, CMPResultCallback<Boolean> cmpResultCallback) {
        // Deletion succeeds as soon as the local record is removed; the callback may be null.
        ConversationInfoDao.getInstance().delete(info.getC_id());
        if (cmpResultCallback != null)
            cmpResultCallback.onSuccess(true);
    }

    @Override
    public int getRemindUnreadCount(ConversationInfo info) {
        return info.getUnreadCount();
    }

    @Override
    public void onClickUiConversation(Activity activity, UIConversationInfo info, CMPResultCallback callback) {
        // A rapid second tap is dropped, so a double click opens one chat.
        if (UCJumpUtils.getInstance().isFastDoubleClick()) {
            return;
        }
        UCJumpUtils.chatToOther(activity, info.getC_id(), null);
        clearConversationUnRead(info, false, callback);
    }

    @Override
    public UIConversationInfo getUiConversationInfo(ConversationInfo mCInfo) {
        Msg info = mCInfo.getLastestMsg();
        UIConversationInfo uiConversationInfo = new UIConversationInfo();
        uiConversationInfo.setType(mCInfo.getType());
        uiConversationInfo.setSubType(mCInfo.getSubType());
        uiConversationInfo.setC_id(mCInfo.getcId());
        uiConversationInfo.setUnCount(getRemindUnreadCount(mCInfo));
        uiConversationInfo.setTop(mCInfo.getTopSort());
        // The title falls back to the cId when there is no last message or it has no title.
        uiConversationInfo.setTitle(info != null && !TextUtils.isEmpty(info.getTitle()) ? info.getTitle() : mCInfo.getcId());
        boolean hasContent = info != null && !TextUtils.isEmpty(info.getContent());
        uiConversationInfo.setContent(new SpannableString(hasContent ? info.getContent() : ResourcesUtile.getStringByResourcesId(R.string.mes_not_content)));
        ConversationIcon icon = new ConversationIcon();
        // The avatar is always loaded by URL from the other party's user ID.
        icon.setUrl(M3UrlUtile.getUserAvatarUrl(mCInfo.getcId(), false));
        uiConversationInfo.setIcon(icon);
        // The time is blank when there is no last message content, so placeholder rows show no
        // time.
        uiConversationInfo.setTime(hasContent ? TimeUtil.converCurrTime(SpeechApp.getInstance(), mCInfo.getTimestamp(), true) : "");
        return uiConversationInfo;
    }
}
