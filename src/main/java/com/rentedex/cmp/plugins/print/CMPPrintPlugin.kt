/*
 * Handles two actions from the web layer: whether this device can print, and printing a file given
 * by path or URL. An http URL that UrlInterceptParserUtil does not replace is turned into a file
 * in the activity cache directory. A copy recorded as downloaded is reused; otherwise the file is
 * downloaded and printed when the download finishes. Local paths and replaced URLs are printed
 * directly. Each print attempt reports failures as CMPErrorCode 5000 (type not supported), 5006
 * (over size) or 5005 (anything else).
 */
package com.rentedex.cmp.plugins.print

import android.text.TextUtils
import android.widget.Toast
import com.rentedex.cmp.cmpex.CMPErrorCode
import com.rentedex.cmp.common.extentions.runOnUiThread
import com.rentedex.cmp.common.extentions.toJson
import com.rentedex.cmp.downloadManagement.DownLoadManager
import com.rentedex.cmp.downloadManagement.DownloadedFileInfoManager
import com.rentedex.cmp.lib_print.CMPPrintManager
import com.rentedex.cmp.lib_swipeclose.OriginalContextInterface
import com.rentedex.cmp.m3_base.utils.UrlInterceptParserUtil
import java.io.File
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.json.JSONArray
import org.json.JSONObject

class CMPPrintPlugin : CordovaPlugin() {
    
    companion object {
        /**
         * These strings must match the action names sent from JavaScript; any other action goes to
         * the CordovaPlugin default at the end of execute.
         */
        private val ACTION_CAN_PRINT: String = "isCanPrint"
        private val ACTION_PRINT: String = "print"
    }

    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {
        when (action) {
            ACTION_CAN_PRINT -> {
                // The device-level check comes first. If it fails, the caller gets code 500 and no
                // canPrint value. Otherwise canPrint carries the result of isSupportPrint.
                if (!CMPPrintManager.isDeviceSupportPrint(cordova.activity)) {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", 500)
                    jsonObject.put("message", "device not support print")
                    callbackContext.error(jsonObject)
                } else {
                    val jsonObject = JSONObject()
                    jsonObject.put("canPrint", CMPPrintManager.isSupportPrint(cordova.activity))
                    callbackContext.success(jsonObject)
                }
                return true
            }
            ACTION_PRINT -> {
                // 获取下载文件路径和类型
                val fileUrl: String = (args.get(0) as JSONObject).optString("path")
                val fileType: String = (args.get(0) as JSONObject).optString("fileType")
                
                // optLong yields 0 when maxFileSize is absent, and that value is passed to print
                // unchanged.
                val maxFileSize = (args.get(0) as JSONObject).optLong("maxFileSize")

                if (fileUrl.startsWith("http") && !UrlInterceptParserUtil.shouldRepalceLoadUrl(fileUrl)) {
                    val nameEnd = if (fileUrl.indexOf("?", 0) > 0) fileUrl.indexOf("?", 0) else fileUrl.length
                    var fileName = fileUrl.substring(fileUrl.lastIndexOf("/", nameEnd), nameEnd)
                    // With fileType "pdf", this is true only when ".pdf" is followed by "?", "&"
                    // or "#", or ends the URL. With no fileType, a dot anywhere in fileName
                    // counts.
                    var isDownloadFileNameIncludeType = if (fileType.isNotBlank()) {
                        fileUrl.contains(".$fileType?") || fileUrl.contains(".$fileType&") || fileUrl.contains(".$fileType#") || fileUrl.endsWith(".$fileType")
                    } else {
                        fileName.contains(".")
                    }
                    // The check has no dot, so "/report" with type "pdf" becomes "/report.pdf",
                    // but "/xpdf" stays unchanged.
                    if (fileType.isNotBlank() && !fileName.endsWith(fileType)) {
                        fileName += ".$fileType"
                    }
                    val info = DownLoadManager.ActionInfo()
                    info.groupKey = "print"
                    info.path = fileUrl
                    info.filename = fileName
                    info.fileDownload = File(cordova.activity.cacheDir, fileName)
                    // The info is saved to the database only when the type is in the URL. The
                    // reuse check below requires the same condition, so only saved records are
                    // looked up.
                    info.saveInfoToDb = isDownloadFileNameIncludeType
                    val bean: DownLoadManager.ActionInfo.ActionExtBean = DownLoadManager.ActionInfo.ActionExtBean()
                    // fileId, origin and lastModified are all the URL, so a stored copy is matched
                    // by URL alone.
                    bean.fileId = fileUrl
                    bean.origin = fileUrl
                    bean.lastModified = fileUrl
                    info.extData = bean
                    // If a record exists but its stored path is empty, control falls through and
                    // the file is downloaded again.
                    if (isDownloadFileNameIncludeType && DownloadedFileInfoManager.isFileDownloaded(info)) {
                        val downloadedFile = DownloadedFileInfoManager.getDownloadedFile(info)
                        if (!TextUtils.isEmpty(downloadedFile)) {
                            try {
                                CMPPrintManager
                                        .with((cordova.activity as OriginalContextInterface).originalContext)
                                        .print(downloadedFile!!.replace("file://", ""), maxFileSize)
                                callbackContext.success()
                            } catch (e: Exception) {
                                when (e) {
                                    is CMPPrintManager.TypeNotSupportException -> {
                                        callbackContext.error(CMPErrorCode(5000, e.message, e.message).toJson())
                                    }
                                    is CMPPrintManager.OverSizeException -> {
                                        callbackContext.error(CMPErrorCode(5006, e.message, e.message).toJson())
                                    }
                                    else -> {
                                        callbackContext.error(CMPErrorCode(5005, e.message, e.message).toJson())
                                    }
                                }
                            }
                            // Returning here keeps the download below from also starting and
                            // completing the callback a second time.
                            return true
                        }
                    }
                    DownLoadManager.startDownload(info, object : DownLoadManager.DownloadListener {

                        // A single Toast is kept for the whole download and its text is updated,
                        // so progress messages replace each other instead of queueing.
                        private var toast: Toast? = null
                        private var startTime: Long = 0

                        override fun onProgressChanged(progress: Int) {
                            // The clock starts at the first progress event. Toasts appear only
                            // after more than 2000 ms: events at 0 ms and 1500 ms stay silent, one
                            // at 2100 ms shows.
                            if (startTime == 0L) {
                                startTime = System.currentTimeMillis()
                            }
                            if (System.currentTimeMillis() - startTime > 2000) {
                                // Creating and showing the Toast is posted to the UI thread.
                                runOnUiThread {
                                    if (toast == null) {
                                        toast = Toast.makeText(cordova.activity, "", Toast.LENGTH_SHORT)
                                    }
                                    toast?.setText("下载中$progress%")
                                    toast?.show()
                                }
                            }
                        }

                        // savePath is printed with the same error-code mapping as a reused file.
                        override fun onFinish(savePath: String) {
                            try {
                                CMPPrintManager
                                        .with((cordova.activity as OriginalContextInterface).originalContext)
                                        .print(savePath.replace("file://", ""), maxFileSize)
                                callbackContext.success()
                            } catch (e: Exception) {
                                when (e) {
                                    is CMPPrintManager.TypeNotSupportException -> {
                                        callbackContext.error(CMPErrorCode(5000, e.message, e.message).toJson())
                                    }
                                    is CMPPrintManager.OverSizeException -> {
                                        callbackContext.error(CMPErrorCode(5006, e.message, e.message).toJson())
                                    }
                                    else -> {
                                        callbackContext.error(CMPErrorCode(5005, e.message, e.message).toJson())
                                    }
                                }
                            }
                        }

                        override fun onError(e: org.json.JSONObject?) {
                            // The downloader's JSON is passed through as a string, which may be
                            // null, not as a CMPErrorCode.
                            callbackContext.error(e?.toString())
                        }
                    }, true, false)
                } else {
                    // ReplaceLoadUrl converts an intercepted http URL to a loadable path. Non-http
                    // input is used as given.
                    val filePath = if (fileUrl.startsWith("http")) UrlInterceptParserUtil.ReplaceLoadUrl(fileUrl) else fileUrl
                    // 打印
                    try {
                        CMPPrintManager
                                .with((cordova.activity as OriginalContextInterface).originalContext)
                                .print(filePath.replace("file://", ""), maxFileSize)
                        callbackContext.success()
                    } catch (e: Exception) {
                        when (e) {
                            is CMPPrintManager.TypeNotSupportException -> {
                                callbackContext.error(CMPErrorCode(5000, e.message, e.message).toJson())
                            }
                            is CMPPrintManager.OverSizeException -> {
                                callbackContext.error(CMPErrorCode(5006, e.message, e.message).toJson())
                            }
                            else -> {
                                callbackContext.error(CMPErrorCode(5005, e.message, e.message).toJson())
                            }
                        }
                    }
                }
                // This returns true right away. In the download case the callback is completed
                // later from onFinish or onError.
                return true
            }
            else -> return super.execute(action, args, callbackContext)
        }
    }
}
