/*
 * Holds one shared network status for the app, built lazily from the current network on the first
 * read. Both accessors are synchronized, so they see the same value.
 */
package com.rentedex.cmp.m3_base.manager;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.network.NetworkUtils;
import com.rentedex.cmp.common.utils.network.entity.CMPNetinfo;

/**
 * 当前的网络和服务器连接状态
 */
public class ConnectionManager {

    private static CMPNetinfo cmpNetinfo;

    /**
     * 尚无状态时按当前网络初始化：有网络时认为服务器可连接
     */
    public static synchronized CMPNetinfo getCmpNetinfo() {
        if (cmpNetinfo == null) {
            CMPNetinfo info = new CMPNetinfo();
            info.setNetworkType(NetworkUtils.getNetworkState(BaseApplication.getInstance()));
            if (!"none".equals(info.getNetworkType())) {
                info.setServerStatus("connect");
            }
            cmpNetinfo = info;
        }
        return cmpNetinfo;
    }

    /**
     * Passing null makes the next getCmpNetinfo call rebuild the status from the current network.
     */
    public static synchronized void setCmpNetinfo(CMPNetinfo info) {
        cmpNetinfo = info;
    }
}
