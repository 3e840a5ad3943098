package com.rentedex.uc.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.rentedex.uc.AppContext;
import com.rentedex.uc.entity.common.MUcLoginInfo;

/**
 * 本地聊天（UC）的登录信息与跳转。
 * 聊天服务器（XMPP）与其聊天页面不在本项目中：这里只记录登录信息，不建立连接。
 */
public class UCJumpUtils {
    private static final long DOUBLE_CLICK_MILLIS = 800;
    private static final UCJumpUtils instance = new UCJumpUtils();

    private long lastClickTime;

    public static UCJumpUtils getInstance() {
        return instance;
    }

    /**
     * 距上次调用不足 800 毫秒时为 true
     */
    public synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < DOUBLE_CLICK_MILLIS;
        lastClickTime = now;
        return fast;
    }

    /**
     * 记录聊天服务器地址、端口和当前用户的 jid
     */
    public void initUcLoginInfo(MUcLoginInfo info, AppContext appContext, Activity activity) {
        String ip = !TextUtils.isEmpty(info.getIp()) ? info.getIp()
                : !TextUtils.isEmpty(info.getExtranetIp()) ? info.getExtranetIp() : info.getIntranetIp();
        appContext.setMemCache("ip", ip);
        appContext.setMemCache("port", info.getPort());
        AppContext.JID = info.getJid() == null ? "" : info.getJid();
    }

    public void closeUCConnection(Context context, AppContext appContext) {
        appContext.setMemCache("ip", null);
        appContext.setMemCache("port", null);
        AppContext.JID = "";
        AppContext.memberidMap.clear();
    }

    /**
     * 与人员 memberId 单聊：本地聊天页面不在本项目中，只记录日志
     */
    public static void chatToOther(Activity activity, String memberId, String name) {
        CMPLog.e("UC chat is not available: " + memberId);
    }
}
