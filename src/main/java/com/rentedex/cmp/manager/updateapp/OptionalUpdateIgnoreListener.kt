/*
 * Ignore button of an update dialog: it stores the ignore time for this URL and flags the current
 * server as ignored, then still downloads the app packages for the given status.
 */
package com.rentedex.cmp.manager.updateapp

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.rentedex.cmp.common.utils.LogUtils
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager
import com.rentedex.cmp.m3_base.utils.LocalDataUtile

class OptionalUpdateIgnoreListener(private val downloadUrl: String,
                                   private val status: CMPCheckUpdate.Status,
                                   private val jsonArray: ArrayList<CMPCheckUpdate.DownloadAppInfo>) : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, dialogAction: DialogAction) {
        //忽略更新
        LogUtils.i("点击了忽略更新")
        //标记本次更新已经忽略，忽略时间存到本地中
        val updataapp_time = "updataapp_time"
        val timeTemp = System.currentTimeMillis().toString() + ""
        // The key is "updataapp_time" plus the URL, so each URL keeps its own ignore time, and a
        // repeat click overwrites it.
        LocalDataUtile.saveDataForKey(updataapp_time + downloadUrl, timeTemp, true, false)
        // Clearing first leaves only the current server marked, so flags for other servers are
        // dropped.
        CMPCheckUpdate.optionalUpdateIgnore.clear()
        CMPCheckUpdate.optionalUpdateIgnore[ServerInfoManager.getServerInfo().pKey] = true
        CMPCheckUpdate.downloadAppZip(status,jsonArray)
    }
}
