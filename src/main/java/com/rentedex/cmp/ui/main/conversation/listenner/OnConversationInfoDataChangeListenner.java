/*
 * It carries no data, so a receiver has to read the list again to learn what changed.
 */
package com.rentedex.cmp.ui.main.conversation.listenner;

/**
 * 会话列表数据改变的监听
 */
public interface OnConversationInfoDataChangeListenner {

    void onConversationInfoDataChange();
}
