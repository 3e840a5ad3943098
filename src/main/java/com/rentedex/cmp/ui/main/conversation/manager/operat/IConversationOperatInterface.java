package com.rentedex.cmp.ui.main.conversation.manager.operat;

import android.app.Activity;

import com.rentedex.cmp.m3_base.db.object.ConversationInfo;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.ui.main.conversation.model.UIConversationInfo;

public interface IConversationOperatInterface {


    void setTop(UIConversationInfo info);

    void clearConversationUnRead(UIConversationInfo info, boolean isNeedNetClear, CMPResultCallback<Boolean> cmpResultCallback);


    void clearConversationUnReadByCID(String c_id, CMPResultCallback<Boolean> cmpResultCallback);

    void clearConversationContentByCID(UIConversationInfo info, CMPResultCallback<Boolean> cmpResultCallback);

    void clearConversationContentByCID(String c_id, CMPResultCallback<Boolean> cmpResultCallback);

    void deleltConversationByID(UIConversationInfo info, CMPResultCallback<Boolean> cmpResultCallback);

    int getRemindUnreadCount(ConversationInfo info);

    void onClickUiConversation(Activity activity, UIConversationInfo info, CMPResultCallback callback);

    void onLongClickUiConversation(Activity activity, UIConversationInfo uiConversationInfo, IOperateClickCallBack callBack);

    UIConversationInfo getUiConversationInfo(ConversationInfo info);
}
