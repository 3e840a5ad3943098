/*
 * Downloads an app package from url into a new .zip in the apps zip folder and forwards every
 * progress update straight to the callback. When the body is fully written, it hands the file and
 * the expected md5 to CMPCheckUpdate.unZipAndSaveMainifest. The callback gets onSuccess(true) only
 * after both the write and that step return without throwing. A failure in either step deletes the
 * zip and reports error 12016 with the exception text, and a request error reports the same code
 * with the response's "message".
 */
package com.rentedex.cmp.manager.updateapp

import com.rentedex.cmp.cmpex.CMPErrorCode
import com.rentedex.cmp.common.base.BaseApplication
import com.rentedex.cmp.common.utils.StringUtils
import com.rentedex.cmp.lib_http.entity.CMPProgressResponseBody
import com.rentedex.cmp.lib_http.handler.CMPProgressResponseBodyHandler
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil
import com.rentedex.cmp.m3_base.entity.CMPResultCallback
import com.rentedex.cmp.m3_base.utils.FilePathUtils
import okio.Okio
import org.json.JSONObject
import java.io.File

/**
 * 下载应用包: downloads one app package, reporting the bytes received, then unpacks it and
 * registers the app as the update check does.
 */
object DownloadZipUtile {

    @JvmStatic
    fun downloadZipAppAsy(url: String, md5: String, callback: CMPResultCallback<Boolean>) {
        // The file is named before the request starts, so the write in onSuccess and the cleanup
        // in its catch both use this one path.
        val zipFile = File(FilePathUtils.getAppsZip(BaseApplication.instance), StringUtils.RandomString(6) + ".zip")
        OkHttpRequestUtil.getAsync(url, 60000L, HashMap(), object : CMPProgressResponseBodyHandler(null, false, false) {
            override fun update(bytesRead: Long, contentLength: Long, done: Boolean, vararg params: Map<String, String>?) {
                callback.progress(bytesRead, contentLength, done)
            }

            override fun onSuccess(responseBody: CMPProgressResponseBody, vararg map: Map<String, String>?) {
                try {
                    val sink = Okio.buffer(Okio.sink(zipFile))
                    // The finally closes the sink even when writeAll throws, so the file is
                    // released before the catch deletes it.
                    try {
                        sink.writeAll(responseBody.source())
                    } finally {
                        sink.close()
                    }
                    CMPCheckUpdate.unZipAndSaveMainifest(zipFile, md5)
                } catch (e: Exception) {
                    zipFile.delete()
                    callback.onError(CMPErrorCode(12016, e.toString(), e.toString()))
                    // Returning here keeps onSuccess(true) from also being sent after an error.
                    return
                }
                callback.onSuccess(true)
            }

            override fun onError(error: JSONObject, vararg parmas: Map<String, String>?) {
                callback.onError(CMPErrorCode(12016, error.optString("message"), error.toString()))
            }
        })
    }
}
