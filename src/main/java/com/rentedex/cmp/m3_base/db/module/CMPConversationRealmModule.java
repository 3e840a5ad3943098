package com.rentedex.cmp.m3_base.db.module;

import com.rentedex.cmp.m3_base.db.object.ConversationInfo;
import com.rentedex.cmp.m3_base.db.object.GroupNotifacationRealm;
import com.rentedex.cmp.m3_base.db.object.Msg;
import com.rentedex.cmp.m3_base.db.object.RongGroupInfoRealm;
import com.rentedex.cmp.m3_base.db.object.RongUserInfoRealm;

import io.realm.annotations.RealmModule;

/**
 * The schema of the per-account conversation Realm (ConversationRealmUtile): the message list and
 * the chat names, kept apart from CMPDefaultRealmModule's classes.
 */
@RealmModule(library = true, allClasses = false, classes = {
        ConversationInfo.class,
        Msg.class,
        GroupNotifacationRealm.class,
        RongUserInfoRealm.class,
        RongGroupInfoRealm.class,
})
public class CMPConversationRealmModule {
}
