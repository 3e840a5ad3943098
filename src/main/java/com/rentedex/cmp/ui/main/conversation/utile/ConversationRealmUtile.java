/*
 * Builds and caches one Realm configuration for conversation data, stored in a file named from the
 * current server ID followed by the user ID and ".realm". Both methods are synchronized on the
 * class, so concurrent callers share a single cached instance. It must be cleared whenever the
 * server or user changes; otherwise the cached configuration keeps pointing at the previous
 * account's file.
 */
package com.rentedex.cmp.ui.main.conversation.utile;

import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.module.CMPConversationRealmModule;
import com.rentedex.cmp.m3_base.utils.DBUtils;

import io.realm.RealmConfiguration;

/**
 * 描述：创建各种 RealmConfiguration 的配置信息
 */
public class ConversationRealmUtile {

    private static RealmConfiguration conversationConfig;

    public synchronized static RealmConfiguration getConversationRealmConfiguration(){
        // The name is built only on the first call after a clear, so later changes to the server
        // or user info do not change the returned configuration.
        if (conversationConfig==null){
            StringBuilder fileNameSB = new StringBuilder();
            String accoutKey = ServerInfoManager.getServerInfo().getServerID()
                    + CMPUserInfoManager.getUserInfo().getUserID();
            fileNameSB.append(accoutKey);
            fileNameSB.append(".realm");
            conversationConfig = DBUtils.getRealmConfiguration(fileNameSB.toString(),new CMPConversationRealmModule());
        }
        return conversationConfig;
    }


    public synchronized static void clearConversationRealmConfiguration(){
        conversationConfig = null;
    }

}
