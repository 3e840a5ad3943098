/*
 * Handles update messages against the shared status under DOWNLOAD_KEY and ignores them when that
 * entry is absent. Message 0 turns computed progress into change callbacks, or finishes the whole
 * update once the progress reads "100". Message 1 forwards the bundled error text to the
 * listeners. Message 2 polls every 300 ms until app downloads complete, or until 20 polls have
 * run. It then reports finish and clears the shared status entry and the download listeners.
 */
package com.rentedex.cmp.manager.updateapp

import android.os.Handler
import android.os.Message

import com.rentedex.cmp.common.extentions.intervalUntilSuccessOnMain
import com.rentedex.cmp.m3_base.manager.MAppManager

object MainHandlerCallback : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        val status = CMPCheckUpdate.statusMap[CMPCheckUpdate.DOWNLOAD_KEY] ?: return true
        when (msg.what) {
            0 -> {
                val calcProgress = CMPCheckUpdate.calcProgress(status = status)
                if (calcProgress != "100") {
                    // After an error that follows some recorded progress, further progress reports
                    // are suppressed.
                    if (status.downloadError.get() && status.lastProgress > 0) return true
                    status.updateListeners.forEach {
                        it.onChange(status.downloadedMap.size,
                            status.totalCount,
                            calcProgress)
                    }
                } else {
                    CMPCheckUpdate.onFinish()
                }
            }
            1 -> {
                status.updateListeners.forEach {
                    it.onError(
                        msg.data.getString("error")
                    )
                }
            }
            2 -> {
                var count = 0
                // wait until the app downloads are complete, at most 20 polls
                intervalUntilSuccessOnMain(300L, true, success = { value ->
                    count++
                    if (!MAppManager.checkAppDownloadComplete() && count < 20) {
                        false
                    } else {
                        status.updateListeners.forEach {
                            it.onFinish()
                        }
                        CMPCheckUpdate.statusMap.remove(CMPCheckUpdate.DOWNLOAD_KEY)
                        CMPCheckUpdate.downloadListeners.clear()
                        true
                    }
                })
            }
        }
        // Every message, including unknown ones, is reported as handled.
        return true
    }
}
