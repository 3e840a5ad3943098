/*
 * Reacts to network changes only while a download is running and the reported network type is
 * "none".
 */
package com.rentedex.cmp.manager.updateapp

import com.rentedex.cmp.common.utils.network.entity.CMPNetinfo
import com.rentedex.cmp.m3_base.receiver.M3AppOnlineStatusObserver

object OnlineStatusListener : M3AppOnlineStatusObserver.OnM3AppOnlineStatusChangeListener {
    override fun OnM3AppOnlineStatusChange(netInfo: CMPNetinfo?) {
        //下载中网络断开，通知主线程处理
        if (CMPCheckUpdate.isDownloading() && "none" == netInfo?.networkType) {
            // dispatchMessage handles message 1 at once on the calling thread instead of queueing
            // it.
            CMPCheckUpdate.mainHandler.dispatchMessage(CMPCheckUpdate.mainHandler.obtainMessage(1))
        }
    }
}
