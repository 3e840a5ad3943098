/*
 * Queues, runs and tracks file downloads, keyed by file id and grouped by a group key, under a
 * global cap of five active transfers and an optional cap per group. Every request passes through
 * the synchronized private startDownload. It either merges into an existing entry, parks the task
 * as waiting, fails it, or hands it to actualStartDownload, which issues an asynchronous OkHttp
 * request. The response handler writes the body to disk, optionally runs encFile, records the
 * outcome in Realm and notifies listeners. Finishing, failing or cancelling a task frees a slot,
 * and startNextWait then promotes waiting tasks of that group. All of this state lives in
 * downloadingMap, which the per-task and map-wide progress listeners read.
 */
package com.rentedex.cmp.downloadManagement

import com.rentedex.cmp.common.base.BaseApplication
import com.rentedex.cmp.common.extentions.logD
import com.rentedex.cmp.common.utils.FileUtils
import com.rentedex.cmp.common.utils.network.NetworkUtils
import com.rentedex.cmp.lib_http.entity.CMPProgressResponseBody
import com.rentedex.cmp.lib_http.handler.CMPProgressResponseBodyHandler
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager
import com.rentedex.cmp.m3_base.db.`object`.CMPFileDownLoadInfo
import io.realm.Realm
import okhttp3.Call
import okio.Okio
import org.json.JSONObject
import java.io.File
import java.net.URLDecoder
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object DownLoadManager {

    /**
     * Holds the live state of one task, which is kept in downloadingMap under its file id until
     * the task succeeds or is cancelled.
     */
    class Status(
            var actionInfo: ActionInfo,
            var isDownload: Boolean,
            var listeners: CopyOnWriteArrayList<DownloadListener>
    ) {
        /**
         * A non-null call means a request is in flight. getCanDownloadCount counts such entries
         * with isDownload set against the caps.
         */
        var call: Call? = null
        /**
         * Percent from 0 to 100 while running, or -1 after a failure.
         */
        var progress = 0.0
        var level: Int = 0

        /**
         * 任务状态 -1 失败 0 正在下载 1 等待下载
         */
        var status: Int = WAITING
            get() {
                // A task whose stored value is DOWNLOADING but whose call is missing or cancelled
                // reads as FAILED, so callers never see a dead task as running.
                return if (field == DOWNLOADING && (call == null || call!!.isCanceled)) {
                    FAILED
                } else {
                    field
                }
            }

    }

    const val FAILED = -1//下载失败or未开始
    const val DOWNLOADING = 0//下载中
    const val WAITING = 1//等待下载中

    /**
     * Global cap on tasks with a live call and isDownload set, counted across all groups.
     */
    private const val MAX_QUEUE_SIZE = 5
    /**
     * Holds waiting, running and failed tasks alike; only success and the cancel methods remove
     * entries.
     */
    private val downloadingMap = ConcurrentHashMap<String, Status>()


    private val mapProgressListeners = CopyOnWriteArrayList<OnMapProgressListener>()

    private val allow4g = ConcurrentHashMap<String, Boolean>()
    /**
     * Values below 1 are raised to 1, so 0 or -3 become 1 and a group can always run at least one
     * task.
     */
    fun setMaxDownloadingSize(groupKey: String, value: Int) {

        maxDownloadingSize[groupKey] = if (value > 1) value else 1
    }

    /**
     * A group with no entry here is limited only by MAX_QUEUE_SIZE.
     */
    private val maxDownloadingSize = ConcurrentHashMap<String, Int>()

    /**
     * Public entry point: validates the ActionInfo, normalises its path and group key, then
     * delegates to the synchronized overload.
     */
    @JvmStatic
    @JvmOverloads
    fun startDownload(actionInfo: ActionInfo, listener: DownloadListener?, isDownload: Boolean, isIgnore4g: Boolean = false) {
        // Reading each lateinit property throws if it was never set, and that exception is
        // reported through onError instead of escaping.
        try {
            actionInfo.path
            actionInfo.fileDownload
            actionInfo.extData
            actionInfo.extData.fileId
            actionInfo.extData.origin
            actionInfo.extData.lastModified
        } catch (e: Exception) {
            listener?.onError(JSONObject().put("message", e.message))
            return
        }

        actionInfo.filename ?: run {
            listener?.onError(JSONObject().put("message", "filename is null"))
            return
        }

        (actionInfo.path.lastIndexOf("/")).run {
            actionInfo.path = actionInfo.path.substring(0, this) + actionInfo.path.substring(this).replace("[", "%5B").replace("]", "%5D").replace("{", "%7B").replace("}", "%7D").replace("#", "%23")
        }

        // Without an explicit group, tasks are grouped under the current user's ID.
        if (actionInfo.groupKey.isBlank()) {
            actionInfo.groupKey = CMPUserInfoManager.getUserInfo().userID
        }

        val l = ArrayList<DownloadListener>()
        listener?.let { l.add(it) }
        startDownload(actionInfo, l, isDownload, isIgnore4g)
    }

    fun setAllow4g(groupKey: String, b: Boolean) {
        allow4g[groupKey] = b
    }

    private fun startDownload(actionInfo: ActionInfo, listeners: ArrayList<DownloadListener>, isDownload: Boolean) {
        startDownload(actionInfo, listeners, isDownload, false)
    }

    /**
     * True for any entry of the group, including waiting and failed ones, not only tasks with a
     * live call.
     */
    fun isDownloading(groupKey: String) = !downloadingMap.isNullOrEmpty() && downloadingMap.any { it.value.actionInfo.groupKey == groupKey }

    /**
     * 是否允许4g下载
     */
    fun isAllow4g(groupKey: String): Boolean = true

    /**
     * Synchronized so that the capacity check and the map update cannot interleave with another
     * start.
     */
    @Synchronized
    private fun startDownload(actionInfo: ActionInfo, listeners: ArrayList<DownloadListener>, isDownload: Boolean, ignore4g: Boolean) {
        // A second request for the same file id adds its listeners to the existing task and
        // overwrites isDownload instead of starting a new transfer.
        if (downloadingMap.containsKey(actionInfo.extData.fileId)) {
            downloadingMap[actionInfo.extData.fileId]?.listeners?.addAll(listeners)
            downloadingMap[actionInfo.extData.fileId]?.isDownload = isDownload
        } else {
            val l = CopyOnWriteArrayList<DownloadListener>()
            l.addAll(listeners)
            downloadingMap[actionInfo.extData.fileId] = Status(
                    actionInfo = actionInfo
                    , isDownload = isDownload
                    , listeners = l
            )
        }
        // With no free slot, the task is parked as WAITING unless it already runs; a stored
        // DOWNLOADING with a dead call reads as FAILED here and is parked. Tasks with isDownload
        // false skip both this check and the network check and start at once.
        if (isDownload && getCanDownloadCount(actionInfo.groupKey) == 0) {
            downloadingMap[actionInfo.extData.fileId]?.run {
                if (status != DOWNLOADING) status = WAITING
            }
        } else if (isDownload && !canDownload(ignore4g, isAllow4g(actionInfo.groupKey))) {
            doOnFailed(actionInfo.extData.fileId, MsgJson("4g not allow"))
        } else {
            if (downloadingMap[actionInfo.extData.fileId]?.status == DOWNLOADING) {
                // 已经在下载中
            } else {
                actualStartDownload(actionInfo.extData.fileId)
            }
        }
    }

    /**
     * Wi-Fi always passes. On other networks the caller's ignore flag or the group setting
     * decides.
     */
    private fun canDownload(ignore4g: Boolean, allow4g: Boolean): Boolean {
        val networkType = NetworkUtils.getNetworkState(BaseApplication.instance)
        return "wifi" == networkType || (ignore4g || allow4g)
    }

    /**
     * 取消下载任务
     */
    fun cancel(actionInfo: ActionInfo) {
        // Cancels any in-flight request before the entry is dropped, so a late response finds no
        // entry to update.
        downloadingMap[actionInfo.extData.fileId]?.run {
            call?.cancel()
        }
        downloadingMap.remove(actionInfo.extData.fileId)
        DownloadedFileInfoManager.removeDownloadFailedFileInfo(actionInfo)
    }

    /**
     * 取消一组下载任务
     */
    fun cancelAll(groupKey: String) {
        // First each task is failed without callbacks, which cancels its call and, with
        // deleteIfExist, deletes its file; then the group's entries are dropped.
        downloadingMap.toMap().filter { it.value.actionInfo.groupKey == groupKey }.forEach {
            doOnFailed(it.key, MsgJson(), false)
        }

        // This second pass runs after every failure handler has finished, so doOnFailed still
        // finds each entry while it runs.
        downloadingMap.entries.iterator().run {
            while (hasNext())
                if (next().value.actionInfo.groupKey == groupKey) {
                    remove()
                }
        }
    }

    /**
     * 取消下载任务且删除下载记录
     */
    fun cancel(state: Status) {
        // Only an active call is cancelled. Clearing call afterwards takes the task out of the
        // capacity count even if something else still holds the Status.
        if (state.call?.isCanceled == false) {
            state.call?.cancel()
        }
        state.call = null
        downloadingMap.remove(state.actionInfo.extData.fileId)
        DownloadedFileInfoManager.removeDownloadFailedFileInfo(state.actionInfo)
    }

    /**
     * 下载失败后重试
     */
    fun retry(state: Status) {
        // Only tasks that read as FAILED can be retried. Passing an empty list keeps the listeners
        // already on the map entry, and the 3-argument overload does not ignore the network check.
        if (state.status != FAILED) return
        DownloadedFileInfoManager.removeDownloadFailedFileInfo(state.actionInfo)
        startDownload(state.actionInfo, ArrayList(), state.isDownload)
    }


    /**
     * Failed tasks of the group are retried first; only when none exist are waiting tasks started,
     * up to the free capacity. Returns true if anything was retried or started.
     */
    @Synchronized
    fun retryAll(groupKey: String): Boolean {
        var result = false
        // Iterates over a snapshot, because retry can modify downloadingMap.
        downloadingMap.toMap()
                .filter { groupKey == it.value.actionInfo.groupKey && it.value.status == FAILED }
                .forEach {
                    retry(it.value)
                    result = true
                }
        if (!result) {
            downloadingMap
                .filter { groupKey == it.value.actionInfo.groupKey && it.value.status == WAITING }
                .run {
                    // Waiting tasks are taken in the map's iteration order, which need not match
                    // the order in which they were queued.
                    var size = getCanDownloadCount(groupKey)
                    size = if (size > 0) size else 0
                    this
                            .entries
                            .take(size)
                            .forEach {
                                startDownload(it.value.actionInfo, java.util.ArrayList(), true)
                                result = true
                            }
                }
        }
        return result
    }

    /**
     * Returns the free slots for a group as the smaller of the global and group headroom, never
     * negative. For example, with 3 active tasks in any group, the global headroom is 5-3=2; a
     * group cap of 4 gives 4-3=1, so the result is 1.
     */
    private fun getCanDownloadCount(groupKey: String): Int {
        var size = MAX_QUEUE_SIZE - downloadingMap.filter { it.value.call != null && it.value.isDownload }.size
        size = if (size > 0) size else 0
        maxDownloadingSize[groupKey]?.run {
            val downloadingSize = downloadingMap.filter { it.value.call != null && it.value.isDownload }.size
            var groupSize = (this - downloadingSize)
            groupSize = if (groupSize > 0) groupSize else 0
            size = if (groupSize > size) size else groupSize
        }
        return size
    }

    /**
     * The filtered result is a fresh copy, while the unfiltered result is the live map itself, so
     * changes to it affect the manager.
     */
    fun getDownloadingMap(onlyTypeDownload: Boolean): ConcurrentHashMap<String, Status> {
        return if (onlyTypeDownload) {
            var map = ConcurrentHashMap<String, Status>()
            downloadingMap.filter { it.value.isDownload }.forEach {
                map[it.key] = it.value
            }
            return map
        } else downloadingMap
    }

    /**
     * The key is the task's file id. Unknown keys are ignored.
     */
    @JvmStatic
    fun removeListener(key: String, listener: DownloadListener) {
        downloadingMap[key]?.run {
            listeners.remove(listener)
        }
    }

    fun removeListeners(key: String, listeners: ArrayList<DownloadListener>) {
        downloadingMap[key]?.run {
            this.listeners.removeAll(listeners)
        }
    }

    fun addListeners(key: String, listeners: ArrayList<DownloadListener>) {
        downloadingMap[key]?.run {
            this.listeners.addAll(listeners)
        }
    }

    fun addMapListener(mapProgressListener: OnMapProgressListener) {
        mapProgressListeners.add(mapProgressListener)
    }

    fun removeMapListener(mapProgressListener: OnMapProgressListener) {
        mapProgressListeners.remove(mapProgressListener)
    }

    fun addMapListeners(listeners: ArrayList<OnMapProgressListener>) {
        mapProgressListeners.addAll(listeners)
    }

    fun removeMapListeners(listeners: ArrayList<OnMapProgressListener>) {
        mapProgressListeners.removeAll(listeners)
    }

    /**
     * Fails a task without removing it from the map, so it stays visible and retryable. Setting
     * needCallback to false suppresses both per-task and map callbacks.
     */
    internal fun doOnFailed(key: String, failInfo: JSONObject, needCallback: Boolean = true) {
        downloadingMap[key]?.run {
            if (call != null) {
                call?.cancel()
                call = null
            }
            // A progress of -1 marks failure for map listeners. The file at the target path is
            // deleted only when deleteIfExist is set.
            progress = FAILED.toDouble()
            if (actionInfo.deleteIfExist) actionInfo.fileDownload.delete()
            if (needCallback) {
                this.listeners.forEach {
                    it.onError(failInfo)
                }
            }
        }
        if (needCallback) {
            callBackMapProgress()
        }
        // The status is set only after the callbacks, yet with call already null the getter
        // reports FAILED to them anyway.
        downloadingMap[key]?.run {
            status = FAILED
        }
    }

    /**
     * Marks the task as running and starts the asynchronous request. The handler callbacks close
     * over this Status through this@run.
     */
    private fun actualStartDownload(key: String) {
        val header = HashMap<String, String>()

        downloadingMap[key]?.run {
            logD("DownLoadManager") { "下载 ${actionInfo.path} 到 ${actionInfo.fileDownload.absolutePath}" }
            status = DOWNLOADING
            call = OkHttpRequestUtil.getAsync(actionInfo.path, actionInfo.timeout, header, object : CMPProgressResponseBodyHandler(null, false, false) {

                var fileActualPath = ""
                // Progress is capped at 99 so that 100 is reported only after the file is saved
                // and recorded, for example 990 of 1000 bytes reports 99. Responses with unknown
                // or zero length send no progress.
                override fun update(bytesRead: Long, contentLength: Long, done: Boolean, vararg params: Map<String, String>?) {
                    if (contentLength <= 0) return
                    var progress = bytesRead.toDouble() * 100 / contentLength
                    progress = if (progress >= 99) 99.toDouble() else progress
                    onProgress(progress)
                }

                override fun onSuccess(responseBody: CMPProgressResponseBody, vararg map: Map<String, String>?) {
                    val db = Realm.getDefaultInstance()
                    try {
                        // If a file already exists and may not be replaced, a timestamp is
                        // inserted before the last "." to pick a new name, so "/d/a.pdf" becomes
                        // "/d/a<millis>.pdf".
                        fileActualPath = actionInfo.fileDownload.absolutePath
                        if (actionInfo.fileDownload.exists() && !actionInfo.deleteIfExist) {
                            val tempName = System.currentTimeMillis()
                            val lastIndexOf = fileActualPath.lastIndexOf(".")
                            fileActualPath = "${fileActualPath.substring(0, lastIndexOf)}$tempName${fileActualPath.substring(lastIndexOf, fileActualPath.length)}"
                        }
                        if (File(fileActualPath).exists()) {
                            File(fileActualPath).delete()
                        }
                        val newFile = File(fileActualPath)
                        if (!newFile.createNewFile()) {
                            onError(JSONObject().put("message", "file create failed"))
                            return
                        }
                        // use closes the sink even when writeAll throws.
                        val sink = Okio.buffer(Okio.sink(File(fileActualPath)))
                        sink.use { it.writeAll(responseBody.source()) }

                        // For encrypted files, the raw download is passed through encFile into a
                        // ".decrypted" path and then deleted. On a name clash, the timestamp goes
                        // before the extension in front of ".decrypted", so "a.pdf.decrypted"
                        // becomes "a<millis>.pdf.decrypted".
                        if (actionInfo.extData.isEncryption) {
                            val tempFileActualPath = fileActualPath
                            fileActualPath += ".decrypted"
                            if (File(fileActualPath).exists()) {
                                var tempName = System.currentTimeMillis()
                                var lastIndexOf = fileActualPath.substring(0, fileActualPath.lastIndexOf(".")).lastIndexOf(".")
                                fileActualPath = "${fileActualPath.substring(0, lastIndexOf)}$tempName${fileActualPath.substring(lastIndexOf, fileActualPath.length)}"
                            }
                            DownloadedFileInfoManager.encFile(File(tempFileActualPath), File(fileActualPath))
                            File(tempFileActualPath).delete()
                        }
                        if (actionInfo.saveInfoToDb) {

                            // Reuses a matching record in status 4 for the same file, origin,
                            // modification stamp and group; otherwise a new record is keyed by the
                            // current millis. The record is then marked with status 6.
                            var downloadRecord = db.where(CMPFileDownLoadInfo::class.java)
                                    .equalTo("fileId", actionInfo.extData.fileId)
                                    .equalTo("ext5", actionInfo.extData.origin)
                                    .equalTo("ext1", actionInfo.extData.lastModified)
                                    .equalTo("status", 4)
                                    .equalTo("userKey", actionInfo.groupKey)
                                    .findFirst()
                            db.beginTransaction()

                            if (downloadRecord == null) {
                                downloadRecord = db.createObject(CMPFileDownLoadInfo::class.java, "" + System.currentTimeMillis())
                            }
                            downloadRecord?.url = actionInfo.path
                            downloadRecord?.origion = actionInfo.extData.origin
                            downloadRecord?.fileId = actionInfo.extData.fileId
                            downloadRecord?.userKey = actionInfo.groupKey
                            downloadRecord?.filePath = fileActualPath
                            downloadRecord?.fileName = actionInfo.filename
                            // The MIME type comes from the requested target path, not from any
                            // renamed or ".decrypted" path.
                            downloadRecord?.fileType = FileUtils.getMimeType(actionInfo.fileDownload.absolutePath)
                            downloadRecord?.isTypeDownload = isDownload
                            downloadRecord?.fileSize = File(fileActualPath).length()
                            downloadRecord?.isEncryption = actionInfo.extData.isEncryption
                            downloadRecord?.lastModify = actionInfo.extData.lastModified
                            downloadRecord?.localLastModify = "${File(fileActualPath).lastModified()}"
                            downloadRecord?.status = 6

                            if (downloadRecord != null) {
                                db.copyToRealmOrUpdate(downloadRecord)
                            }
                            db.commitTransaction()
                        }
                        onProgress(100.0)
                        // The entry is removed before onFinish, so listeners and startNextWait
                        // already see the slot as free.
                        call = null
                        downloadingMap.remove(actionInfo.extData.fileId)
                        listeners.forEach {
                            it.onFinish(fileActualPath)
                        }

                        startNextWait(actionInfo.groupKey)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Any failure while saving goes through the same onError path, including
                        // auto-retry and recording.
                        onError(JSONObject().put("message", e.message))
                    } finally {
                        // Each callback opens its own Realm instance, and the instance is closed
                        // on every exit path.
                        if (!db.isClosed) {
                            db.close()
                        }
                    }
                }

                override fun onError(error: JSONObject, vararg parmas: Map<String, String>?) {
                    call = null
                    fileActualPath.let { File(it).delete()
                    }
                    // Auto-retry applies only while this exact Status is still the map entry, so a
                    // cancelled or replaced task is not restarted. doOnFailed first sets FAILED,
                    // which retry requires, and each retry consumes one from autoRetryTime.
                    if (actionInfo.autoRetryTime > 0 && downloadingMap[actionInfo.extData.fileId] === this@run) {
                        actionInfo.autoRetryTime--
                        doOnFailed(actionInfo.extData.fileId, error, false)
                        DownLoadManager.retry(this@run)
                        return
                    }

                    // This lookup reuses only an earlier status-4 record for the file, which is
                    // overwritten with status 4.
                    if (actionInfo.saveInfoToDb) {
                        val db = Realm.getDefaultInstance()
                        try {
                            var downloadRecord: CMPFileDownLoadInfo? = db.where(CMPFileDownLoadInfo::class.java)
                                    .equalTo("fileId", actionInfo.extData.fileId)
                                    .equalTo("ext5", actionInfo.extData.origin)
                                    .equalTo("ext1", actionInfo.extData.lastModified)
                                    .equalTo("status", 4)
                                    .equalTo("userKey", actionInfo.groupKey)
                                    .findFirst()
                            db.beginTransaction()

                            if (downloadRecord == null) {
                                downloadRecord = db.createObject(CMPFileDownLoadInfo::class.java, "" + System.currentTimeMillis())
                            }
                            downloadRecord?.url = actionInfo.path
                            downloadRecord?.origion = actionInfo.extData.origin
                            downloadRecord?.fileId = actionInfo.extData.fileId
                            downloadRecord?.userKey = actionInfo.groupKey
                            downloadRecord?.filePath = actionInfo.fileDownload.absolutePath
                            downloadRecord?.fileName = actionInfo.filename
                            downloadRecord?.fileType = FileUtils.getMimeType(actionInfo.fileDownload.absolutePath)
                            downloadRecord?.isTypeDownload = isDownload
                            downloadRecord?.isEncryption = actionInfo.extData.isEncryption
                            downloadRecord?.lastModify = actionInfo.extData.lastModified
                            downloadRecord?.localLastModify = ""
                            downloadRecord?.status = 4

                            if (downloadRecord != null) {
                                db.copyToRealmOrUpdate(downloadRecord)
                            }
                            db.commitTransaction()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            if (!db.isClosed) {
                                db.close()
                            }
                        }
                    }
                    // Listeners receive onError only once retries are used up, after the failure
                    // record is written. The freed slot is then offered to waiting tasks of the
                    // group.
                    doOnFailed(actionInfo.extData.fileId, error)
                    startNextWait(actionInfo.groupKey)
                }

                // Sends every listener the value truncated to an int. The map-wide callback is
                // throttled.
                fun onProgress(progress: Double) {
                    this@run.progress = progress
                    this@run.listeners.forEach {
                        it.onProgressChanged(progress.toInt())
                    }
                    callBackMapProgress(true)
                }
            }
            )
        }
    }

    private var lastUpdateTime = 0L
    /**
     * With grep set, calls within 300 ms of the last delivery are dropped. Calls without grep,
     * such as those after a failure, are always delivered. Listeners get a new list of the current
     * Status objects.
     */
    internal fun callBackMapProgress(grep: Boolean = false) {
        if (mapProgressListeners.isNullOrEmpty() || (grep && (System.currentTimeMillis() - lastUpdateTime) <= 300)) {
            return
        }
        downloadingMap.values.toTypedArray().let { a ->
            val l = ArrayList(a.toCollection(ArrayList()))
            mapProgressListeners.forEach {
                it.onProgressChanged(l)
            }
        }
        lastUpdateTime = System.currentTimeMillis()
    }

    /**
     * Starts as many waiting tasks of the group as getCanDownloadCount allows, treating each as a
     * download task.
     */
    internal fun startNextWait(groupKey: String) {
        var size = getCanDownloadCount(groupKey)
        downloadingMap
                .filter { it.value.actionInfo.groupKey == groupKey && it.value.status == WAITING }
                .run {
                    this
                            .entries
                            .take(if (size > 0) size else 0)
                            .forEach {
                                startDownload(it.value.actionInfo, ArrayList(), true)
                            }
                }
    }

    class ActionInfo() {
        var deleteIfExist = false
        /**
         * Passed unchanged to OkHttpRequestUtil.getAsync as the request timeout.
         */
        var timeout = 300000L
        var saveInfoToDb: Boolean = true
        lateinit var path: String
        /**
         * Number of automatic retries still allowed after a failure. Each retry decrements it.
         */
        var autoRetryTime = 0
        var filename: String? = null

            get() {
                return try {
                    URLDecoder.decode(field)
                } catch (e: Exception) {
                    field
                }
            }

        lateinit var fileDownload: File

        /**
         * Its fileId is the key under which the task is stored in downloadingMap.
         */
        lateinit var extData: ActionExtBean
        var groupKey: String = ""

        class ActionExtBean {
            lateinit var fileId: String
            lateinit var origin: String
            var isEncryption: Boolean = false
            lateinit var lastModified: String
        }
    }

    /**
     * A blank message yields an empty object without a "message" key, as used by cancelAll.
     */
    class MsgJson(msg: String = "") : JSONObject() {
        init {
            if (!msg.isBlank()) {
                put("message", msg)
            }
        }
    }


    interface OnMapProgressListener {
        fun onProgressChanged(mapProgress: ArrayList<Status>)
    }

    interface DownloadListener {

        fun onError(e: JSONObject?)

        fun onFinish(savePath: String)

        /**
         * 下载进度更新回调
         * @param progress 当前下载的百分比，0-100
         */
        fun onProgressChanged(progress: Int)
    }

}
