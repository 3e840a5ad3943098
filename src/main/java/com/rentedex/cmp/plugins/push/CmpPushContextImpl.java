/*
 * Supplies the push library with this app's answers to its questions: whether an incoming push
 * should raise a notification, whether the launcher badge may be updated, what unread count to
 * show, and which package name string to report. One shared instance is created lazily by
 * getInstance. The push library then calls the overridden hooks on it.
 */
package com.rentedex.cmp.plugins.push;

import android.content.Context;

import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.plugins.userinfo.utiles.OperateUserInfo;
import com.rentedex.cmp.ui.main.conversation.dao.ConversationInfoDao;
import com.rentedex.cmp.ui.main.conversation.manager.MsgDataAutoRefreshManager;
import com.rentedex.push.CmpPushContext;

import java.util.Map;

public class CmpPushContextImpl extends CmpPushContext {

    /**
     * The single shared instance. It is created on the first call to getInstance, and the private
     * constructor below stops any other code from creating one.
     */
    private static CmpPushContextImpl instance = null;

    private CmpPushContextImpl() {

    }

    public static CmpPushContextImpl getInstance() {
        if (instance == null) {
            instance = new CmpPushContextImpl();
        }
        return instance;
    }

    @Override
    public boolean needSendNotifacation(Context context, Map<String, Object> tDataMap) {

        // A null or blank save key is treated as meaning no user is logged in, so no notification
        // is shown whatever the payload holds.
        String saveKey = OperateUserInfo.getSaveKey(context);
        if (saveKey == null || "".equals(saveKey.trim())) {
            LogUtils.i("当前用户为空，不提示消息");
            return false;
        }
        // Payloads without an appId key skip the foreground check and fall through to true.
        if (tDataMap.containsKey("appId")) {
            String appId = tDataMap.get("appId").toString();
            // 应用在前台时，appId 为 61 的消息不提示
            if (SpeechApp.isActivityVisible() && "61".equals(appId)) {

                return false;

            }
        }

        return true;
    }

    @Override
    public boolean needUpdateBadger(Context context) {
        // 消息数据自动刷新进行中时不更新角标
        return !MsgDataAutoRefreshManager.isRunning();


    }

    @Override
    public int getUnreadMessageCount() {

        // The unread total comes from the conversation DAO. It is the count returned when the push
        // library asks for one.
        return ConversationInfoDao.getInstance().getUnCount();

    }

    @Override
    public String getPackageName() {
        return "com.microcental.cmp.zgrddb";
    }
}
