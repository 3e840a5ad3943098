/*
 * Handles completion of one app package download. On finish it records the saved file and has
 * CMPCheckUpdate unzip it and save its manifest, passing the expected md5. It then starts the
 * remaining downloads for the same status. A failure in that step, or a download error, cancels
 * the action and clears the shared status. Every registered download listener then gets error code
 * 2, and the listener list is emptied.
 */
package com.rentedex.cmp.manager.updateapp

import com.rentedex.cmp.common.extentions.logD
import com.rentedex.cmp.common.extentions.toast
import com.rentedex.cmp.downloadManagement.DownLoadManager

import java.io.File

import org.json.JSONObject

class DownloadAppZipListener(
    private val actionInfo: DownLoadManager.ActionInfo,
    private val appInfo: CMPCheckUpdate.DownloadAppInfo,
    private val serverUrl: String,
    private val status: CMPCheckUpdate.Status,
    private val downloadAppInfos: ArrayList<CMPCheckUpdate.DownloadAppInfo>,
) : DownLoadManager.DownloadListener {
    override fun onProgressChanged(progress: Int) {
    }

    override fun onFinish(savePath: String) {
        logD("checkUpdate") { "updating 52 finish" }
        actionInfo.fileDownload = File(savePath)
        try {
            CMPCheckUpdate.unZipAndSaveMainifest(actionInfo.fileDownload, appInfo.md5)
            CMPCheckUpdate.downLoadOthers(status, serverUrl, downloadAppInfos)
        } catch (e: Exception) {
            // The file is removed before the shared error path runs.
            actionInfo.fileDownload.delete()
            onError(null)
        }
    }

    override fun onError(json: JSONObject?) {
        logD("checkUpdate") { "updating 52 error" }
        DownLoadManager.cancel(actionInfo)
        status.clear()
        toast("数据更新失败")
        for (listener in CMPCheckUpdate.downloadListeners) {
            listener.isDownloadError(2)
        }
        // Clearing after notifying means each listener hears of this failure once.
        CMPCheckUpdate.downloadListeners.clear()
    }
}
