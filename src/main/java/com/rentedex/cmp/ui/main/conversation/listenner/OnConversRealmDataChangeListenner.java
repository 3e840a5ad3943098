/*
 * Callback handed the Realm query results of conversations when the stored conversation data
 * changes.
 */
package com.rentedex.cmp.ui.main.conversation.listenner;

import com.rentedex.cmp.m3_base.db.object.ConversationInfo;

import io.realm.RealmResults;

/**
 * 会话数据库数据改变的监听
 */
public interface OnConversRealmDataChangeListenner {

    void onConversationInfoDataChange(RealmResults<ConversationInfo> changesInfo);
}
