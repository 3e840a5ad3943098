/*
 * Listens for a broadcast whose action equals C_sCmpToRongN_TYPE_ACTION and reads its "type"
 * extra. For "m3_login" it rebuilds the cached common request headers, resets stored server info
 * and resets the HTTP session, in that order. "m3_login_out" and any other type cause nothing
 * beyond the log lines.
 */
package com.rentedex.rongyun.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rentedex.cmp.lib_http.cookie.CookieManager;
import com.rentedex.cmp.lib_http.utile.HeaderUtile;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;

public class CmpToRongNotifacationReceiver extends BroadcastReceiver {

    public static final String C_sCmpToRongN_TYPE = "type";
    public static final String C_sCmpToRongN_TYPE_M3LOGIN = "m3_login";
    public static final String C_sCmpToRongN_TYPE_M3LOGIN_OUT ="m3_login_out";
    /**
     * The action a sender must set for onReceive to act; broadcasts with any other action are only
     * logged.
     */
    public static final String C_sCmpToRongN_TYPE_ACTION = "com.rentedex.cmp.CmpToRongNotifacationReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(getClass().getSimpleName(),"action:" + intent.getAction());
        if (C_sCmpToRongN_TYPE_ACTION.equals(intent.getAction())) {
            String type = intent.getStringExtra(C_sCmpToRongN_TYPE);
            Log.e(getClass().getSimpleName(),"type:" + type);

            if (C_sCmpToRongN_TYPE_M3LOGIN.equals(type)) {
                //云信登录
                HeaderUtile.initCacheMapHeader();// 初始化公共请求头map
                ServerInfoManager.resetServerInfo();//重置ServerInfo数据
                CookieManager.resetSession();

            } else if (C_sCmpToRongN_TYPE_M3LOGIN_OUT.equals(type)) {
                //云信退出

            }
        }
    }
}
