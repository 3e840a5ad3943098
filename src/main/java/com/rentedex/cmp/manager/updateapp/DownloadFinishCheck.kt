/*
 * Decides whether the download group under DOWNLOAD_KEY has ended, and returns true only when
 * nothing is left to retry or in progress. When the group is done, any packages that failed to
 * unzip are unzipped again and false is returned. Otherwise the update listeners are told the
 * group is finished and the shared status entry is dropped.
 */
package com.rentedex.cmp.manager.updateapp

import com.rentedex.cmp.downloadManagement.DownLoadManager

object DownloadFinishCheck:(Int) -> Boolean{
    override fun invoke(p1: Int): Boolean {
        //如果存在下载错误的都不继续下载了
        if (CMPCheckUpdate.statusMap[CMPCheckUpdate.DOWNLOAD_KEY]?.downloadError?.get() == true) {
            return false
        }
        // retryAll runs first, and isDownloading is consulted only when retryAll returns false.
        val isAllDone =
            !DownLoadManager.retryAll(CMPCheckUpdate.DOWNLOAD_KEY) && !DownLoadManager.isDownloading(
                CMPCheckUpdate.DOWNLOAD_KEY)
        if (isAllDone) {
            val status = CMPCheckUpdate.statusMap[CMPCheckUpdate.DOWNLOAD_KEY] ?: return true
            if (status.unzipFailed.size > 0) {
                CMPCheckUpdate.reUnzip(status, true)
                return false
            }
            status.updateListeners.forEach {
                it.onFinish()
            }
            CMPCheckUpdate.statusMap.remove(CMPCheckUpdate.DOWNLOAD_KEY)
        }
        return isAllDone
    }
}
