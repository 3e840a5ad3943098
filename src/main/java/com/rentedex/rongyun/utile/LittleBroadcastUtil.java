/*
 * Stores incoming small broadcasts in the local Realm database as one synthetic conversation-list
 * entry instead of a chat. handleLittleBroadcastMsg creates or updates that entry inside a single
 * transaction. clearLittleBroadcastUnread resets the entry's unread counter. Both methods open
 * their own Realm instance and close it before returning, so no Realm is held across calls.
 */
package com.rentedex.rongyun.utile;

import com.rentedex.cmp.m3_base.db.object.ConversationInfo;
import com.rentedex.cmp.m3_base.db.object.Msg;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.ui.main.conversation.utile.ConversationRealmUtile;
import com.rentedex.rongyun.message.LittleBroadcastMessage;

import io.realm.Realm;
import io.rong.imlib.model.Message;

/**
 * Small broadcasts do not go into a chat: they update their own entry of the message list
 * (cId "smallBroadcast", type 5, subtype "1") with the latest broadcast and its unread count.
 */
public class LittleBroadcastUtil {
    public static final String C_ID = "smallBroadcast";

    /**
     * Returns whether the message is a small broadcast; if it is, the list entry now shows it and
     * counts one more unread.
     */
    public static boolean handleLittleBroadcastMsg(Message message) {
        if (message == null || !(message.getContent() instanceof LittleBroadcastMessage)) {
            return false;
        }
        LittleBroadcastMessage content = (LittleBroadcastMessage) message.getContent();
        Realm realm = Realm.getInstance(ConversationRealmUtile.getConversationRealmConfiguration());
        try {
            realm.beginTransaction();
            ConversationInfo info = realm.where(ConversationInfo.class).equalTo("cId", C_ID).findFirst();
            Msg msg;
            // For the first broadcast, the entry is built with type 5, subtype "1" and a
            // latest-message id of "5_smallBroadcast". Later broadcasts reuse the stored latest
            // message and only overwrite its text.
            if (info == null) {
                info = new ConversationInfo();
                info.setcId(C_ID);
                info.setType(5);
                info.setSubType("1");
                msg = new Msg();
                msg.setMessageId("5_" + C_ID);
                info.setLastestMsg(msg);
            } else {
                msg = info.getLastestMsg();
            }
            msg.setTitle(content.getTitle());
            msg.setContent(content.getContent());
            msg.setSenderName(content.getSendName());
            // Example: an entry at 3 unread goes to 4. The count keeps growing until
            // clearLittleBroadcastUnread sets it to 0.
            info.setUnreadCount(info.getUnreadCount() + 1);
            // A sent time of 0 or less falls back to the device clock, so the entry still sorts as
            // recent.
            info.setTimestamp(message.getSentTime() > 0 ? message.getSentTime() : System.currentTimeMillis());
            info.setIsvisible(true);
            info.setMsgIsVisible(true);
            realm.copyToRealmOrUpdate(info);
            realm.commitTransaction();
        } finally {
            // A transaction is still open here only if something threw before the commit;
            // cancelling it discards the partial update.
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            realm.close();
        }
        return true;
    }

    public static void clearLittleBroadcastUnread(CMPResultCallback<Boolean> callback) {
        Realm realm = Realm.getInstance(ConversationRealmUtile.getConversationRealmConfiguration());
        try {
            ConversationInfo info = realm.where(ConversationInfo.class).equalTo("cId", C_ID).findFirst();
            if (info != null) {
                realm.beginTransaction();
                info.setUnreadCount(0);
                realm.commitTransaction();
            }
        } finally {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            realm.close();
        }
        // The callback reports true even when there was no entry to clear.
        if (callback != null) {
            callback.onSuccess(true);
        }
    }
}
