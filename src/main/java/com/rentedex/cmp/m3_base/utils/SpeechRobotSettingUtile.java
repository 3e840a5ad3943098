/*
 * Looks up the speech robot setting row for the logged-in server and user in the default Realm,
 * and copies it into a plain entity.
 */
package com.rentedex.cmp.m3_base.utils;

import com.rentedex.cmp.m3_base.db.object.SpeechSettingRealmBean;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.entity.SpeechRobotSettingEntity;

import io.realm.Realm;

/**
 * 读取当前服务器、当前用户保存的语音机器人设置
 */
public class SpeechRobotSettingUtile {

    /**
     * @return 没有登录信息或没有保存过设置时为null
     */
    public static SpeechRobotSettingEntity getSpeechRobotSetting() {
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        UserInfo userInfo = CMPUserInfoManager.getUserInfo();
        if (serverInfo == null || userInfo == null) {
            return null;
        }
        Realm realm = Realm.getDefaultInstance();
        try {
            // The row key joins the server ID and the user ID with an underscore; for example,
            // server s1 and user u2 give s1_u2.
            SpeechSettingRealmBean bean = realm.where(SpeechSettingRealmBean.class)
                    .equalTo("servieId_userID", serverInfo.getServerID() + "_" + userInfo.getUserID()).findFirst();
            if (bean == null) {
                return null;
            }
            // The values are copied into a plain object before the finally block closes the Realm,
            // because managed Realm objects cannot be read after the Realm is closed.
            return new SpeechRobotSettingEntity(bean.isOnOff(), bean.isOnShow(), bean.isAutoAwake(), bean.getStartTime(), bean.getEndTime());
        } finally {
            realm.close();
        }
    }
}
