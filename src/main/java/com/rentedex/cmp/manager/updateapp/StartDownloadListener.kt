/*
 * Download callback for one app package: on finish it passes the file and md5 to
 * unZipAndSaveMainifest and marks its fileId done in the shared status, or it retries or records
 * the failure. After every finish, once no download remains active, it calls
 * CMPCheckUpdate.reUnzip.
 */
package com.rentedex.cmp.manager.updateapp

import com.rentedex.cmp.common.utils.LogUtils
import com.rentedex.cmp.downloadManagement.DownLoadManager
import java.io.File
import org.json.JSONObject

class StartDownloadListener(private val actionInfo: DownLoadManager.ActionInfo,
                            private val md5: String,
                            private val status: CMPCheckUpdate.Status) : DownLoadManager.DownloadListener {
    override fun onProgressChanged(progress: Int) {

    }

    override fun onFinish(save: String) {
        actionInfo.fileDownload = File(save)
        //解压
        var shouldUnzip = true
        try {
            CMPCheckUpdate.unZipAndSaveMainifest(actionInfo.fileDownload, md5)
            status.downloadedMap.put(actionInfo.extData.fileId, true)
        } catch (e: Exception) {
            e.printStackTrace()
            // For example, an autoRetryTime of 2 allows two fresh downloads of this file, and at 0
            // the failure is recorded instead.
            if (actionInfo.autoRetryTime > 0) {
                actionInfo.autoRetryTime--
                actionInfo.fileDownload.delete()
                status.downloadedMap.remove(actionInfo.extData.fileId)
                CMPCheckUpdate.startDownload(status,actionInfo, md5)
            } else {
                //只过滤一次
                for (failed in status.unzipFailed) {
                    if (failed.md5 == md5) {
                        shouldUnzip = false
                        break
                    }
                }
                if (shouldUnzip) {
                    status.unzipFailed.add(CMPCheckUpdate.UnzipFailed(md5, actionInfo))
                }
                //解压失败只执行一次
                CMPCheckUpdate.handleError(status,e)
            }
        }

        // Runs after success, retry or failure alike.
        if (!CMPCheckUpdate.isDownloading()) {
            CMPCheckUpdate.reUnzip(status)
        }
    }

    override fun onError(e: JSONObject?) {
        LogUtils.e("downloaderror","$e")
        // The JSON error, possibly null, becomes an Exception's message text for handleError.
        CMPCheckUpdate.handleError(status,Exception("$e"))
    }
}
