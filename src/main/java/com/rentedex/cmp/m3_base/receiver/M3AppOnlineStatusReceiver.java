/*
 * Turns each system network-change broadcast into a new status object and hands it to
 * M3AppOnlineStatusObserver.
 */
package com.rentedex.cmp.m3_base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentedex.cmp.common.utils.network.NetworkUtils;
import com.rentedex.cmp.common.utils.network.entity.CMPNetinfo;

/**
 * 系统网络变化广播：没有网络时为断开，网络恢复时为已连接，交给 M3AppOnlineStatusObserver 通知
 */
public class M3AppOnlineStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        CMPNetinfo info = new CMPNetinfo();
        String networkType = NetworkUtils.getNetworkState(context);
        info.setNetworkType(networkType);
        // The server status here follows only the network type: "none" gives disconnect and any
        // other type gives connect, without contacting the server.
        info.setServerStatus("none".equals(networkType) ? "disconnect" : "connect");
        M3AppOnlineStatusObserver.notification(info);
    }
}
