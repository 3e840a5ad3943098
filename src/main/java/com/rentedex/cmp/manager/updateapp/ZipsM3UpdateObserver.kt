/*
 * Receives the update-check response body as one string and passes it, with the status and server
 * info, to CMPCheckUpdate.toNext. Errors other than socket failures or cancelled calls mark the
 * server offline with code -1001. They also report the app-list error code to each download
 * listener, and the listeners are then cleared.
 */
package com.rentedex.cmp.manager.updateapp

import com.rentedex.cmp.common.extentions.logD
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo
import com.rentedex.cmp.m3_base.receiver.M3AppOnlineStatusObserver

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.IOException
import java.net.SocketException

class ZipsM3UpdateObserver(
    private val status: CMPCheckUpdate.Status,
    private val serverInfo: ServerInfo,
    private val checkUrl: String
) : Observer<String> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(value: String) {
        logD { value }
        CMPCheckUpdate.toNext(status, serverInfo, value)
    }


    override fun onError(e: Throwable) {
        // Socket failures and IOExceptions with the message "Canceled" end here silently.
        if (e is SocketException || (e is IOException && "Canceled" == e.message)) {
            return
        }
        M3AppOnlineStatusObserver.notifyOffline("-1001", checkUrl)
        for (listener in CMPCheckUpdate.downloadListeners) {
            listener.isDownloadError(CMPCheckUpdate.C_sHandlerMessage_Error_Cal_APPLIST_ERROR)
        }
        CMPCheckUpdate.downloadListeners.clear()
    }

    override fun onComplete() {

    }
}
