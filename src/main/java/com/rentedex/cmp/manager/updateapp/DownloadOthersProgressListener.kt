/*
 * Rebuilds the overall progress of the DOWNLOAD_KEY group from each progress snapshot, counting
 * only entries that are still downloading. It then pushes the result to the main handler as
 * message 0, unless updating has stopped or an error has been flagged.
 */
package com.rentedex.cmp.manager.updateapp

import com.rentedex.cmp.downloadManagement.DownLoadManager

class DownloadOthersProgressListener(private val status: CMPCheckUpdate.Status) :
    DownLoadManager.OnMapProgressListener {

    override fun onProgressChanged(mapProgress: ArrayList<DownLoadManager.Status>) {
        status.downloadingProgress = 0.0
        val downloading =
            mapProgress.filter { it.actionInfo.groupKey == CMPCheckUpdate.DOWNLOAD_KEY && it.status == DownLoadManager.DOWNLOADING }
        downloading.forEach {
            // This guard skips the division while totalCount is zero.
            if (status.totalCount > 0) {
                status.downloadingProgress += it.progress / status.totalCount
            }
        }
        if (!CMPCheckUpdate.isDownloading() || status.downloadError.get()) return
        // dispatchMessage calls the callback directly on the current thread instead of queuing the
        // message.
        CMPCheckUpdate.mainHandler.dispatchMessage(CMPCheckUpdate.mainHandler.obtainMessage(0))
    }
}
