/*
 * Checks the current server for updated app packages and native shell updates, downloads the
 * packages, unpacks them into module folders and records each one as an AppInfo. check() posts the
 * installed apps' MD5 data to the server. The reply goes through toNext() and then either
 * shellUpdate() or downloadAppZip()/downLoadOthers(), which start DownLoadManager downloads
 * grouped under DOWNLOAD_KEY. Shared state is one Status per key in statusMap. mainHandler turns
 * failure, progress and finish messages into UpdateListener calls, while downloadListeners get a
 * single result per check and are then cleared. check() must run first, because it sets
 * DOWNLOAD_KEY and creates the Status that addCMPUpdateListener, retry and isDownloading read.
 */
package com.rentedex.cmp.manager.updateapp

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.rentedex.cmp.R
import com.rentedex.cmp.common.base.BaseApplication
import com.rentedex.cmp.common.extentions.appCtx
import com.rentedex.cmp.common.extentions.autoDispose
import com.rentedex.cmp.common.extentions.doOnDestroyed
import com.rentedex.cmp.common.extentions.intervalUntilSuccessOnMain
import com.rentedex.cmp.common.extentions.io_main
import com.rentedex.cmp.common.extentions.isActive
import com.rentedex.cmp.common.extentions.logD
import com.rentedex.cmp.common.extentions.logE
import com.rentedex.cmp.common.extentions.logI
import com.rentedex.cmp.common.extentions.toJson
import com.rentedex.cmp.common.extentions.toObj
import com.rentedex.cmp.common.extentions.toObjArray
import com.rentedex.cmp.common.extentions.topActivity
import com.rentedex.cmp.common.extentions.topLifecycleOwner
import com.rentedex.cmp.common.utils.DeviceUtils
import com.rentedex.cmp.common.utils.EncryptUtils
import com.rentedex.cmp.common.utils.FileUtils
import com.rentedex.cmp.common.utils.IOUtility
import com.rentedex.cmp.common.utils.LogUtils
import com.rentedex.cmp.common.utils.StringUtils
import com.rentedex.cmp.common.utils.TimeUtil
import com.rentedex.cmp.common.utils.ZipUtils
import com.rentedex.cmp.common.utils.network.NetworkUtils
import com.rentedex.cmp.common.view.ordereddialog.OrderedMaterialDialog
import com.rentedex.cmp.downloadManagement.DownLoadManager
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil
import com.rentedex.cmp.lib_swipeclose.LimitedSlidingPaneLayout
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.UpdateServer
import com.rentedex.cmp.m3_base.db.`object`.AppInfo
import com.rentedex.cmp.m3_base.entity.PreparatoryEntity
import com.rentedex.cmp.m3_base.manager.MAppManager
import com.rentedex.cmp.m3_base.receiver.M3AppOnlineStatusObserver
import com.rentedex.cmp.m3_base.utils.CMPSharedPreferenceUtil
import com.rentedex.cmp.m3_base.utils.FilePathUtils
import com.rentedex.cmp.m3_base.utils.LocalDataUtile
import com.rentedex.cmp.m3_base.utils.M3StaticValue
import com.rentedex.cmp.m3_base.utils.ManagerAppUtile
import com.rentedex.cmp.m3_base.utils.ManifestUtile
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import org.json.JSONObject

/**
 * A process-wide singleton: every field below is shared by all callers and all download callbacks.
 */
@SuppressLint("StaticFieldLeak")
/**
 * 产品升级更新管理类
 */
object CMPCheckUpdate {

    private val C_sIgUpdate = "updataapp_time"

    /**
     * 是否正在展示更新弹框
     */
    @JvmField
    val isUpdateShow = AtomicBoolean(false)

    /**
     * Keyed by the server's pKey; true once the user chooses ignore in the optional-update dialog,
     * after which optionalUpdateVersion skips the dialog for that server and downloads directly
     * until clearOptionalUpdateFlag empties it.
     */
    internal val optionalUpdateIgnore = HashMap<String, Boolean>()

    /**
     * Listeners passed to check(). Each gets one isDownloadError or isDownloadFinish call when the
     * check resolves, and then the list is cleared; iteration runs over a snapshot, so clearing
     * during a notification is allowed.
     */
    internal val downloadListeners = CopyOnWriteArrayList<DownloadListener>()


    /**
     * Loaded once, on the first downloadAppZip, and keyed by appId; an entry whose md5 matches the
     * server's lets downLoadOthers copy the package from assets instead of downloading it.
     */
    private var preparatoryApp: Map<String, PreparatoryEntity>? = null

    /**
     * Server baseUrl followed by serverID, assigned in check(). It is both the statusMap key read
     * everywhere and the DownLoadManager group key, so cancelAll/retryAll/setAllow4g act on this
     * check's downloads.
     */
    internal var DOWNLOAD_KEY = ""

    /**
     * Only the entry under DOWNLOAD_KEY is read. The FINISH message clears the whole map, so
     * afterwards isDownloading is false and new listeners get onFinish at once.
     */
    internal var statusMap = ConcurrentHashMap<String, Status>()

    /**
     * Messages are always delivered with dispatchMessage, which runs this callback synchronously
     * on the calling thread instead of queuing it, so listeners run on whatever thread reported
     * the event.
     */
    internal val mainHandler = Handler(Handler.Callback {
        when (it.what) {
            // A message built without a bundle, as addCMPUpdateListener does, makes getData()
            // return an empty Bundle, so info is null: "" is logged and onError receives null.
            MSG_WHAT_FAILED -> {
                val info = it.data.getString("error")
                logE { info ?: "" }
                for (listener in downloadListeners) {
                    listener.isDownloadError(0)
                }
                downloadListeners.clear()
                for (listener in statusMap[DOWNLOAD_KEY]?.updateListeners ?: arrayListOf()) {
                    listener.onError(info)
                }
            }
            // calcProgress is recomputed for each listener and may raise status.lastProgress as a
            // side effect, so all listeners in one pass see the same or rising values.
            MSG_WHAT_PROGRESS -> {
                for (listener in statusMap[DOWNLOAD_KEY]?.updateListeners ?: arrayListOf()) {
                    val downloadMap = statusMap[DOWNLOAD_KEY]!!
                    listener.onChange(downloadMap.downloadedMap.size, downloadMap.totalCount, calcProgress(downloadMap))
                }
            }
            // Listeners are told first and the map is cleared after, so an onFinish callback can
            // still read the status.
            MSG_WHAT_FINISH -> {
                for (listener in statusMap[DOWNLOAD_KEY]?.updateListeners ?: arrayListOf()) {
                    listener.onFinish()
                }
                statusMap.clear()
            }
            else -> {

            }
        }
        // Returning true marks every message as handled.
        true
    })

    /**
     * Attaches a listener to the current run and replays state at once. It first gets a snapshot
     * onChange, then one of: a retry or failure replay if the run failed; onFinish if nothing is
     * pending; a progress broadcast if downloads are active. With no status it gets onFinish only.
     * It synchronizes on this object, as check() does.
     */
    @JvmStatic
    @Synchronized
    fun addCMPUpdateListener(updateListener: UpdateListener, retryOnError: Boolean = true) {
        val status = statusMap[DOWNLOAD_KEY]
        if (status != null) {
            updateListener.onChange(status.downloadedMap.size, status.totalCount, calcProgress(status))
            status.updateListeners.add(updateListener)
            if (status.downloadError.get()) {
                if (retryOnError) {
                    retry()
                } else {
                    // Replays the failure to every attached listener, and to any remaining
                    // DownloadListeners with code 0, without restarting downloads.
                    mainHandler.dispatchMessage(mainHandler.obtainMessage(MSG_WHAT_FAILED))
                }
            } else if (!isDownloading()) {
                updateListener.onFinish()
                // A status with no files counted yet (the app list still awaited) stays for the
                // run that check() started, and so do the listeners waiting on that check.
                if (status.totalCount > 0) {
                    statusMap.remove(DOWNLOAD_KEY)
                    downloadListeners.clear()
                }
            } else {
                // PROGRESS goes to every attached listener, not only the new one.
                mainHandler.dispatchMessage(mainHandler.obtainMessage(MSG_WHAT_PROGRESS))
            }
        } else {
            // No status means no check has run for the current key, or the finished run was
            // cleared.
            updateListener.onFinish()
        }
    }

    /**
     * Removes only from the current key's status; after DOWNLOAD_KEY changes, a listener attached
     * under the old key is no longer reachable here.
     */
    @JvmStatic
    fun removeCMPUpdateListener(updateListener: UpdateListener) {
        val status = statusMap[DOWNLOAD_KEY]
        status?.updateListeners?.remove(updateListener)
    }

    /**
     * Progress counts only files that really need downloading. Example: totalCount 10,
     * noNeedDownload 2, 6 downloaded, downloadingProgress 0: (6-2)*100/(10-2) = 400/8 = 50, so
     * "50". The division is integer division, so 3 of 8 gives 37. lastProgress never goes down
     * until retry or clear resets it. Values of 100 or more show "99", so "100" appears only when
     * totalCount is 0.
     */
    internal fun calcProgress(status: Status): String {
        val text: String = if (status.totalCount > 0) {
            if (status.totalCount > status.noNeedDownload && status.downloadedMap.size >= status.noNeedDownload) {
                val rate = (status.downloadedMap.size - status.noNeedDownload) * 100 / (status.totalCount - status.noNeedDownload) + status.downloadingProgress
                if (rate > status.lastProgress) {
                    status.lastProgress = rate.toDouble()
                }
                if (status.lastProgress >= 100) {
                    "99"
                } else {
                    String.format("%.0f", status.lastProgress)
                }
            } else {
                String.format("%.0f", status.lastProgress)
            }

        } else {
            "100"
        }
        return text
    }

    /**
     * The single mobile-data confirmation dialog; a new retry replaces it, and ownerActivity is
     * kept so the next retry can check whether it is still showing in a live activity.
     */
    internal var dialog4g: Dialog? = null

    /**
     * Retries a failed run, with the network state deciding how. If 4G is allowed for this group
     * or the device is on wifi, the run restarts right away. With no network it fails again. On
     * mobile data without permission, it reports progress and asks the user first.
     */
    @JvmStatic
    fun retry() {
        val status = statusMap[DOWNLOAD_KEY] ?: return
        if (DownLoadManager.isAllow4g(DOWNLOAD_KEY) || "wifi" == NetworkUtils.getNetworkState(BaseApplication.instance)) {
            // Progress is reset to 0 here, because calcProgress never lets lastProgress fall, and
            // a restart with a higher stored value would freeze the shown number.
            status.lastProgress = 0.0
            status.downloadError.set(false)
            DownLoadManager.retryAll(DOWNLOAD_KEY)
            // reDownload=true sends every package whose unzip failed back to the downloader,
            // besides the transfers restarted by retryAll.
            reUnzip(status, true)
        } else if ("none" == NetworkUtils.getNetworkState(BaseApplication.instance)) {
            handleError(status, Exception())
        } else {
            mainHandler.dispatchMessage(mainHandler.obtainMessage(MSG_WHAT_PROGRESS))
            // Without a top activity there is no place for the dialog, so only the progress
            // broadcast happens and downloadError stays set.
            val activity = topActivity ?: return
            activity.runOnUiThread {
                var positive = false
                if (dialog4g?.run { isShowing && ownerActivity != null && ownerActivity.isActive } == true) {
                    dialog4g?.dismiss()
                }
                // Set before the dialog appears, so failures reported while the user decides still
                // set downloadError but are not dispatched as errors.
                status.doNotOnError = true
                dialog4g = MaterialDialog.Builder(activity)
                        .canceledOnTouchOutside(false)
                        .content(activity.getString(R.string.check_update_wifi_not_connect_hint))
                        .positiveText(R.string.perform)
                        .onPositive { _, _ ->
                            positive = true
                            DownLoadManager.setAllow4g(DOWNLOAD_KEY, true)
                            status.lastProgress = 0.0
                            status.downloadError.set(false)
                            DownLoadManager.retryAll(DOWNLOAD_KEY)
                            reUnzip(status, true)
                        }
                        .negativeText(R.string.cancel)
                        .onNegative { dialog, _ ->
                            dialog.cancel()
                        }
                        .cancelListener {
                            DownLoadManager.setAllow4g(DOWNLOAD_KEY, false)
                            status.doNotOnError = false
                            if (!positive) {
                                handleError(status, Exception())
                            }
                        }.build()
                // Dismisses the dialog when its activity is destroyed.
                activity.doOnDestroyed {
                    dialog4g?.dismiss()
                }
                dialog4g?.ownerActivity = activity
                dialog4g?.show()
            }
        }
    }

    /**
     * Example: totalCount 5 with 5 files in downloadedMap gives false, and with 3 files gives
     * true. A status whose app list has not arrived (totalCount 0) also gives false.
     */
    @JvmStatic
    fun isDownloading(): Boolean {
        val status = statusMap[DOWNLOAD_KEY] ?: return false
        return status.downloadedMap.size != status.totalCount && status.totalCount > 0
    }

    /**
     * Handles packages that downloaded but failed to unzip. With reDownload, each one's file is
     * deleted, its downloadedMap entry is removed, its retry count is reset and the download
     * restarts. Without it, the first failure is reported and the method returns before any
     * finish. In both cases the run finishes only when every counted file is in downloadedMap.
     */
    internal fun reUnzip(status: Status, reDownload: Boolean = false) {
        if (status.unzipFailed.size > 0) {
            var removed = 0
            for (index in status.unzipFailed.indices) {
                // Each removeAt shifts later entries left, so the item first at index i now sits
                // at i - removed. With three entries, the loop reads index 0, then 0, then 0.
                val data = status.unzipFailed[index - removed]
                if (reDownload) {
                    data.actionInfo.fileDownload.delete()
                    status.downloadedMap.remove(data.actionInfo.extData.fileId)
                    data.actionInfo.autoRetryTime = AUTO_RETRY_TIME
                    startDownload(status, data.actionInfo, data.md5)
                    status.unzipFailed.removeAt(index - removed)
                    removed++
                } else {
                    handleError(status, Exception())
                    return
                }
            }
        }
        if (status.downloadedMap.size == status.totalCount) {
            onFinish()
        }
    }

    /**
     * Retry count given to every ActionInfo from getActionInfo, and restored by reUnzip before a
     * re-download.
     */
    private const val AUTO_RETRY_TIME = 3

    /**
     * Stops every download in the group, turns 4G off and drops the status. No message is
     * dispatched, so attached UpdateListeners get no further call from here, and later
     * addCMPUpdateListener calls get onFinish.
     */
    @JvmStatic
    fun cancel() {
        DownLoadManager.cancelAll(DOWNLOAD_KEY)
        DownLoadManager.setAllow4g(DOWNLOAD_KEY, false)
        statusMap.remove(DOWNLOAD_KEY)
    }

    /**
     * Runs once every counted package is in downloadedMap. Static apps are reset both before and
     * after the merge step. A merge exception is logged and swallowed, so the FINISH dispatch and
     * the removal of the online-status listener (added in downLoadOthers) still happen.
     */
    internal fun onFinish() {
        MAppManager.resetStaticApps()
        try {
            AutomergeHtmlUtile.automereHtml(AutomergeHtmlUtile.getMereInfo())
        } catch (ex: Exception) {
            LogUtils.e("合并客开代码错误;$ex")
            ex.printStackTrace()
        }
        MAppManager.resetStaticApps()

        DownLoadManager.setAllow4g(DOWNLOAD_KEY, false)
        mainHandler.dispatchMessage(mainHandler.obtainMessage(MSG_WHAT_FINISH))
        M3AppOnlineStatusObserver.removeOnM3AppOnlineStatusChangeListener(onM3AppOnlineStatusChangeListenner)
    }

    /**
     * 检查应用包更新
     */
    @JvmOverloads
    @JvmStatic
    @Synchronized
    fun check(downloadListener: DownloadListener? = null, timeout: Long = 30000,isAutoLogin:Boolean = false) {
        val serverInfo = ServerInfoManager.getServerInfo()
        if (serverInfo != null) {
            // Example: a baseUrl with a serverID appended forms one key. Switching servers gives a
            // different key, which cancels the old group below.
            val key = serverInfo.baseUrl + serverInfo.serverID
            if (isDownloading()) {
                if (DOWNLOAD_KEY != key) {
                    DownLoadManager.cancelAll(DOWNLOAD_KEY)
                    statusMap.remove(DOWNLOAD_KEY)
                } else if (DownLoadManager.retryAll(key) || DownLoadManager.isDownloading(key)) {
                    downloadListener?.isDownloadFinish(true)
                    return
                }
            }
            DOWNLOAD_KEY = key
            // An existing Status is reset in place rather than replaced. clear() also empties its
            // updateListeners, so listeners from the previous run have to attach again.
            if (statusMap[DOWNLOAD_KEY] != null) {
                statusMap[DOWNLOAD_KEY]?.clear()
            } else {
                statusMap[DOWNLOAD_KEY] = Status()
            }
            if (downloadListener != null) {
                downloadListeners.add(downloadListener)
            }
            // Allows at most 3 simultaneous downloads in this group.
            DownLoadManager.setMaxDownloadingSize(DOWNLOAD_KEY, 3)
            try {
                // Only synchronous setup failures land in the catch below; request failures arrive
                // later in the observer's onError.
                check_Zips_M3_Update(statusMap[DOWNLOAD_KEY]!!, timeout,isAutoLogin)
            } catch (e: Exception) {
                downloadListener?.isDownloadError(0)
                logE { "检测是否有更新失败" }
                e.printStackTrace()
                return
            }
        } else {
            downloadListener?.isDownloadError(1)
            logE { "服务器未找到，无法进行更新" }
        }
        // Reached after a started check and also when no server is stored; the two early returns
        // above skip it.
        intervalUntilSuccessOnMain(20000L) {
            ManagerAppUtile.checkAndDealWithHtmlNotise(ManagerAppUtile.getMereInfoFlag())
        }
    }

    /**
     * The client version and then "&serverversion=" are appended by shellUpdate.
     */
    const val checkPath = "/validateversion?clienttype=androidphone&clientversion="


    private const val downloadZipPath = "/api/mobile/app/download/"
    private const val checkAppPath = "/seeyon/rest/m3/appManager/getAppList/"

    /**
     * 检测应用列表更新并调用更新所有
     */
    @Throws(Exception::class)
    private fun check_Zips_M3_Update(status: Status, timeout: Long, isAutoLogin: Boolean) {
        val serverInfo = ServerInfoManager.getServerInfo()!!
        val migrateVersion = M3StaticValue.CHECK_UPDATE_VERSION
        val url = serverInfo.serverurl + checkAppPath + migrateVersion + "/android"
        val updateMD5Values = MAppManager.getCurrentServierAllAppInfoBeanExDef()
        Observable.create(ObservableOnSubscribe<String> { emitter ->
            var rst: String
            try {
                //取消当前服务器webapi的签名拦截器, 构造新的客户端
                val interceptors = WebApi.getClient().interceptors()

                // Finds the shared client's ServerRKInterceptor. Except during auto-login, it is
                // taken off the shared client before newBuilder copies the interceptors, so this
                // request goes without it; it is added back after the call.
                var rk: ServerRKInterceptor? = null;
                for (interceptor in interceptors) {
                    val server = interceptor as? ServerRKInterceptor
                    if (server != null) {
                        rk = server
                        break
                    }
                }
                if(!isAutoLogin){
                    rk?.let { WebApi.getClient().interceptors().remove(it) }
                }
                val builder = Request.Builder()
                val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), updateMD5Values.toJson())
                val request = builder.url(url).post(requestBody).build()

                var client: OkHttpClient? = null;
                // The dedicated client is built only when the shared client has a
                // SetCookieRecevieInterceptor, and it reuses that interceptor's cookie jar. If
                // none is found, client stays null and an empty string is emitted.
                for(item in WebApi.getClient().interceptors()){
                    if(item is SetCookieRecevieInterceptor){
                        // Besides the inherited settings, this client uses the caller's timeout as
                        // the connect timeout, logs at BASIC level and adds a cookie interceptor
                        // for this url.
                        client = WebApi.getClient().newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
                                .addInterceptor(HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { msg: String ->
                                    LogUtils.i("OkHttp" + "  Reset更新接口：  compareMD5jsonArray 的post请求参数内容：   " + msg)
                                }).setLevel(HttpLoggingInterceptor.Level.BASIC))
                                .addInterceptor(SetCookieRecevieInterceptor.getInstance(url))
                                .cookieJar(item.cookieJar)
                                .build()

                        break
                    }
                }
                val response = client?.newCall(request!!)?.execute()
                rst = response?.body()?.string() ?: ""
                if (!isAutoLogin) {
                    rk?.let { WebApi.getClient().interceptors().add(it) }
                }
                emitter.onNext(rst)
            } catch (ex: Exception) {
                LogUtils.e("check_Zips_M3_Update" + "msg:" + ex.toString())
                emitter.onError(ex)
            } finally {
                // After onNext or onError, this onComplete is ignored by RxJava's create emitter,
                // so the observer ends with only one terminal call.
                emitter.onComplete()
            }
        }).io_main().subscribe(object : Observer<String> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: String) {
                LogUtils.i("CMPCheckUpdate", "接口MD5返回值: $t")
                if (t.startsWith("[")) {
                    //检查服务器信息是否完整
                    if (serverInfo.updateServer == null || serverInfo.serverVersion == null || !ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1_SP1)) {
                        val wrapAll: ArrayList<DownloadAppInfo> = arrayListOf(DownloadAppInfo("52", "", "1"))
                        downloadAppZip(status, wrapAll)
                    } else {
                        downloadAppZip(status, ArrayList())
                    }

                } else {
                    toNext(status, serverInfo, t)
                }
            }

            // Only the one-shot listeners hear about a request failure, with code 13;
            // UpdateListeners get no call and the status keeps totalCount 0.
            override fun onError(e: Throwable) {
                logE("check_Zips_M3_Update") { e.toString() }
                downloadListeners.forEach {
                    it.isDownloadError(C_sHandlerMessage_Error_Cal_APPLIST_ERROR)
                }
                downloadListeners.clear()
            }

            override fun onComplete() {
            }
        })
    }


    /**
     * 处理应用列表接口的返回结果
     */
    fun toNext(status: Status, serverInfo: ServerInfo, result: String) {
        val data = result.toObj(Result::class.java)
                ?.data
        if (data == null) {

            downloadListeners.forEach {
                it.isDownloadError(C_sHandlerMessage_Error_Cal_APPLIST_ERROR)
            }
            downloadListeners.clear()
            return
        }
        //更新服务器配置信息
        try {
            data.updateServer?.let {
                serverInfo.updateServer = it
            }
            data.serverVersion?.let {
                //更新客户端最新serverVersion
                if (!TextUtils.isEmpty(it)) {
                    serverInfo.serverVersion = it
                    // Both "serverVersion" and "version" in the cached server JSON get the new
                    // value, so readers of either key see it.
                    val serverResult = JSONObject(serverInfo.serverResult)
                    LogUtils.json("beforeServerUpdate", LogUtils.LogInfo { serverInfo.serverResult })
                    serverResult.put("serverVersion", it)
                    serverResult.put("version", it)
                    serverInfo.serverResult = serverResult.toString()
                }
            }
            serverInfo.isAllowRotation = data.deviceAllowRotation ?: false
            serverInfo.privacyViewType =  data.privacyViewType ?: "0"
            val jsonStr = data.productEdition?.toJson()
            CMPSharedPreferenceUtil.saveValue("v5ProductType", jsonStr ?: "", true, false)
            // If the server was removed during the request, the method returns here. Gesture, flag
            // and download steps are skipped, and no listener is notified.
            if (ServerInfoManager.getServerInfo() == null) {
                LogUtils.e("CheckUpdate", "服务器已被删除")
                return
            }
            ServerInfoManager.setServerInfo(serverInfo)
        } catch (e: Exception) {
            LogUtils.e(e.toString())
        }
        //设置侧滑功能
        LimitedSlidingPaneLayout.setLocalTouchAble(data.interactivePopGesture == 1 && !DeviceUtils.isPad(appCtx))
        //只要请求了更新就请求更新外壳
        LocalDataUtile.saveDataForKey("app_should_request_update_shell", "true", true, false)
        //保存需要更新的应用列表
        if (data.list.isNullOrEmpty()) {
            // The literal "null" marks an empty list; shellUpdate checks for this same string
            // before parsing the list back.
            LocalDataUtile.saveDataForKey("must_update_app", "null", true, false)
        } else {
            LocalDataUtile.saveDataForKey("must_update_app", data.list?.toJson() ?: "", true, false)
        }
        if (data.mustUpdateShell) {
            shellUpdate(status, data.mustUpdateShell)
        } else {
            downloadAppZip(status, data.list)
        }
    }

    /**
     * 获取原生外壳是否需要更新
     */
    @JvmStatic
    @JvmOverloads
    fun shellUpdate(status: Status?, mustUpdate: Boolean = false) {
        var downloadUrl = ""
        var msgCode = 0
        val serverInfo = ServerInfoManager.getServerInfo()!!
        val serverVersion = serverInfo.serverVersion//服务器版本
        val migrateVersion = M3StaticValue.CHECK_UPDATE_VERSION
        val serverUrl = serverInfo.updateServer!!.url + checkPath + migrateVersion + "&serverversion=" + serverVersion
        val lifecycleOwner = topLifecycleOwner
        if (lifecycleOwner == null) {
            return
        }
        val observable = Observable.create(ObservableOnSubscribe<String> { emitter ->
            try {
                val responseText = OkHttpRequestUtil.getSyncString(serverUrl, 10000)
                val shellUpdateInfo = responseText.toObj(UpdateResult::class.java)
                if (shellUpdateInfo != null) {
                    // The download URL arrives encrypted and is replaced with the decrypted value
                    // before use.
                    val key = EncryptUtils.decryptHexStr2Str(shellUpdateInfo.downloadurl, EncryptUtils.getAeskey())
                    shellUpdateInfo.downloadurl = key
                    downloadUrl = shellUpdateInfo.downloadurl
                    lastversion = shellUpdateInfo.lastversion
                    msgCode = shellUpdateInfo.msgcode
                }
            } catch (ex: Exception) {
                // A failed request or parse is only logged; the empty item is still emitted, so
                // onComplete runs with msgCode still 0.
                logE("checkUpdate") { "获取原生外壳是否需要更新失败+$ex" }
            }
            emitter.onNext("")
            emitter.onComplete()
        })
        observable.io_main().autoDispose(lifecycleOwner).subscribe(object : Observer<String> {
            override fun onError(e: Throwable) {
                logE { "获取原生外壳是否需要更新失败+ $e" }
                // Errors follow the same path as success, so the request flag is always reset.
                onComplete()
            }

            override fun onNext(t: String) {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onComplete() {
                LocalDataUtile.saveDataForKey("app_should_request_update_shell", "false", true, false)
                // kMustUpdate asks for the forced update; kAllowedUpdate offers the optional one,
                // whose ignore goes on to download the app packages. Any other code, including
                // the default 0 after a failure, downloads nothing.
                if (msgCode == kMustUpdate) {
                    mustUpdateVersion(topActivity, downloadUrl)
                } else if (msgCode == kAllowedUpdate) {
                    // The optional path reloads the saved must_update_app list, so ignoring the
                    // shell update still downloads the packages toNext received.
                    var data: ArrayList<DownloadAppInfo> = arrayListOf()
                    val str = LocalDataUtile.getDataForKey("must_update_app", false)
                    if (str != null && "null" != str) {
                        data = str.toObjArray(DownloadAppInfo::class.java) ?: arrayListOf()
                    }
                    optionalUpdateVersion(status, topActivity, downloadUrl, data)
                }

            }
        })
    }


    /**
     * 下载相应的文件
     */
    internal fun downloadAppZip(status: Status?, downloadAppInfos: ArrayList<DownloadAppInfo>?) {
        status ?: return
        status.clear()
        val serverInfo = ServerInfoManager.getServerInfo()!!
        val serverurl = serverInfo.serverurl
        if (preparatoryApp == null) {
            preparatoryApp = MAppManager.loadPreparatoryAppInfo()
        }
        status.totalCount = downloadAppInfos?.filter { it.isUpdate == "1" }?.size ?: 0
        // When versionCompare(V_6_1_SP2) is false and an updatable entry "52" exists, that entry
        // is downloaded alone first with a 10-second timeout. It is not counted, so the example
        // above would drop from 2 to 1. DownloadAppZipListener receives the full list.
        val appInfo = downloadAppInfos?.filter { it.isUpdate == "1" && !ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_6_1_SP2) && it.appId == "52" }?.firstOrNull()
        if (appInfo != null) {
            //appId 为 52 的应用单独先下载
            logD("checkUpdate") { "外壳先下载" }
            val actionInfo = getActionInfo(serverurl, appInfo)
            actionInfo.timeout = 10000L
            status.totalCount = status.totalCount - 1
            DownLoadManager.startDownload(actionInfo, DownloadAppZipListener(actionInfo, appInfo, serverurl, status, downloadAppInfos), false, true)
        } else {
            downLoadOthers(status, serverurl, downloadAppInfos)
        }
    }

    /**
     * The filter is the exact complement of the separate "52" path in downloadAppZip, so no entry
     * is started twice.
     */
    internal fun downLoadOthers(status: Status, serverUrl: String, downloadAppInfos: ArrayList<DownloadAppInfo>?) {
        downloadAppInfos?.filter {
            it.isUpdate == "1" && (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_6_1_SP2) || it.appId != "52")
        }?.forEach { info ->
            val actionInfo = getActionInfo(serverUrl, info)
            // False whenever no preset exists for the appId, because a non-null md5 never equals
            // null.
            var saved = info.md5 == preparatoryApp?.get(info.appId)?.md5
            if (saved) {
                //预置包与服务器校验码一致时直接从 assets 拷贝
                try {
                    val bundleIs = BaseApplication.instance.assets.open(preparatoryApp?.get(info.appId)?.filename)
                    try {
                        val autoSave = FileOutputStream(actionInfo.fileDownload)
                        try {
                            IOUtility.copy(bundleIs, autoSave)
                        } finally {
                            IOUtility.shutdownStream(autoSave)
                        }
                    } finally {
                        IOUtility.shutdownStream(bundleIs)
                    }
                } catch (ex: Exception) {
                    // A failed asset copy falls back to a network download.
                    saved = false
                }
            }
            if (saved) {
                try {
                    // Preset packages are unpacked right away and counted in noNeedDownload, which
                    // calcProgress leaves out of the percentage.
                    unZipAndSaveMainifest(actionInfo.fileDownload, info.md5)
                    status.downloadedMap[actionInfo.extData.fileId] = true
                    status.noNeedDownload++
                } catch (ex: Exception) {
                    startDownload(status, actionInfo, info.md5)
                }
            } else {
                startDownload(status, actionInfo, info.md5)
            }
        }
        // isDownloadFinish(true) below means downloads have been started, not completed;
        // completion arrives through UpdateListener.onFinish.
        DownLoadManager.addMapListener(DownloadOthersProgressListener(status))
        M3AppOnlineStatusObserver.addOnM3AppOnlineStatusChangeListener(onM3AppOnlineStatusChangeListenner)
        downloadListeners.forEach {
            it.isDownloadFinish(true)
        }
        downloadListeners.clear()
    }

    /**
     * The url doubles as fileId and origin, so downloadedMap is keyed by url; two entries with the
     * same appId and md5 share one key. groupKey ties every download to DOWNLOAD_KEY.
     */
    private fun getActionInfo(serverUrl: String, downloadAppInfo: DownloadAppInfo): DownLoadManager.ActionInfo {
        val url = serverUrl + downloadZipPath + downloadAppInfo.appId + "?checkCode=" + downloadAppInfo.md5
        val fileName = StringUtils.RandomString(6) + ".zip"
        val zipPath = FilePathUtils.getAppsZip(BaseApplication.instance)
        val cacheDownloadFile = File(zipPath, fileName)
        if (cacheDownloadFile.exists()) {
            cacheDownloadFile.delete()
        }
        val actionInfo = DownLoadManager.ActionInfo()
        actionInfo.fileDownload = cacheDownloadFile
        actionInfo.path = url
        actionInfo.filename = fileName
        actionInfo.groupKey = DOWNLOAD_KEY
        val ext = DownLoadManager.ActionInfo.ActionExtBean()
        ext.fileId = url
        ext.origin = url
        ext.lastModified = System.currentTimeMillis().toString()
        actionInfo.extData = ext
        actionInfo.saveInfoToDb = false
        actionInfo.autoRetryTime = AUTO_RETRY_TIME
        return actionInfo
    }

    /**
     * The md5 travels with the listener so a finished file can be unpacked and recorded with its
     * server checksum.
     */
    internal fun startDownload(status: Status, actionInfo: DownLoadManager.ActionInfo, md5: String) {
        DownLoadManager.startDownload(actionInfo, StartDownloadListener(actionInfo, md5, status), true)
    }


    @Synchronized
    @Throws(Exception::class)
    internal fun unZipAndSaveMainifest(cacheDownloadFile: File, md5Value: String) {
        val randString = StringUtils.RandomString(6)
        val dataCache = FilePathUtils.getDataCache(BaseApplication.instance)
        val targetParent = File(dataCache, randString)
        if (!targetParent.exists()) {
            targetParent.mkdir()
        }

        //解压应用包
        try {
            ZipUtils.unZipFiles(cacheDownloadFile, targetParent.absolutePath, null)
        } catch (e: IOException) {
            LogUtils.e("解压应用包失败")
            e.printStackTrace()
            throw Exception("解压应用包失败")
        } finally {
            // The zip is deleted even when unzip fails, so retrying a failed package needs a new
            // download, which reUnzip arranges.
            cacheDownloadFile.delete()
        }
        //解压成功，读取配置信息
        val manifestObject: JSONObject? = try {
            ManifestUtile.getManifest(targetParent.absolutePath)
        } catch (ex: Exception) {
            LogUtils.e("读取应用包配置信息出错$ex")
            ex.printStackTrace()
            throw Exception("读取应用包配置信息出错")
        }

        val appInfo = AppInfo()
        appInfo.downloadTime = TimeUtil.getCurrentTimeStamp()
        // A null manifest leaves nothing recorded and raises no error.
        if (manifestObject != null) {
            val domain = manifestObject.optString("team")
            val bundleName = manifestObject.optString("bundleName")

            LogUtils.i(CMPCheckUpdate::class.java.simpleName, LogUtils.LogInfo { "OK，OK,您上传的文件的解压包名称是： $bundleName" })

            val version = manifestObject.optString("version")
            var randomStr = randString
            try {
                randomStr = ManagerAppUtile.getAppFileNameMD5(bundleName, domain) + "_" + domain + "_" + bundleName
            } catch (ex: Exception) {
                LogUtils.e("生成Md5 码名称出错,设置为随机名称$randomStr")
                ex.printStackTrace()
            }

            // Rejects names containing a path separator: for "a/b", File("a/b").name is "b", which
            // differs, so the temporary folder is deleted and an exception is thrown.
            if (File(randomStr).name != randomStr) {
                LogUtils.e("应用包名称不是有效的目录名: $randomStr")
                FileUtils.deleteFile(targetParent.absolutePath)
                throw Exception("读取应用包配置信息出错")
            }
            val modulePath = FilePathUtils.getMoudle(BaseApplication.instance, randomStr)
            val newPath = modulePath.path
            // A non-empty existing module folder is deleted first, so old files do not mix with
            // the new package.
            if (modulePath.isDirectory && modulePath.exists()) {
                //目录下不是空文件夹，
                if (modulePath.listFiles().isNotEmpty()) {
                    FileUtils.deleteFile(newPath)
                }
            }
            try {
                FilePathUtils.copyDirectory(targetParent, modulePath)
            } catch (ex: IOException) {
                LogUtils.e("拷贝文件到正式目录错误")
                ex.printStackTrace()
                throw UpdateAppException("读取应用包配置信息出错", ex)
            }

            FileUtils.deleteFile(targetParent.absolutePath)
            val filepath = "file://$newPath"
            val urlscheme = manifestObject.optString("urlSchemes")
            val apkId = manifestObject.optString("appId")
            val team = manifestObject.optString("team")
            appInfo.name = manifestObject.optString("bundleName")
            appInfo.appId = apkId
            appInfo.domain = team
            appInfo.urlSchemes = urlscheme
            appInfo.path = filepath
            appInfo.version = version
            appInfo.appZipMd5 = md5Value
            appInfo.presetVersion = M3StaticValue.CHECK_UPDATE_VERSION
            //添加serverID
            val serverInfo = ServerInfoManager.getServerInfo()
            if (serverInfo != null) {
                appInfo.serverID = serverInfo.serverID
            } else {
                appInfo.serverID = "def"
                LogUtils.e("这里是异常情况，未找到服务器ID，以默认的服务器ID存入的")
            }
            // Only the presence of the "automerge" key matters, not its value.
            if (manifestObject.has("automerge")) {
                appInfo.extend1 = "true"
            }
            appInfo.extend2 = ""
            MAppManager.saveAppInfo(appInfo)
        }
    }


    /**
     * Shows a dialog that cannot be canceled and stays open after taps (autoDismiss false), so the
     * only action is opening the download URL. If it cannot be shown, the one-shot listeners
     * receive code 3. The app packages are not downloaded on this path.
     */
    private fun mustUpdateVersion(activity: Activity?, downloadUrl: String) {
        if (activity != null && activity.isActive && downloadUrl != "") {
            isUpdateShow.set(true)
            val resources = activity.resources
            val dialogMaterial = OrderedMaterialDialog.Builder(activity)
                    .canceledOnTouchOutside(false)
                    .cancelable(false)
                    .autoDismiss(false)
                    .onPositive { _, which ->
                        if (which == DialogAction.POSITIVE) {
                            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
                        }
                    }
                    .dismissListener {
                        isUpdateShow.set(false)
                    }
                    .title(resources.getString(R.string.update_title))
                    .content(resources.getString(R.string.must_update_content) + lastversion)
                    .positiveText(resources.getString(R.string.check_now_downlod))
                    .build()
            dialogMaterial.show(20005, true)
        } else {
            logI { "检测到必须更新，但是当前Activity为空或者Dead了，所以捕获异常" }
            downloadListeners.forEach {
                it.isDownloadError(3)
            }
            downloadListeners.clear()
        }
    }

    /**
     * Lets the optional-update dialog appear again for every server.
     */
    @JvmStatic
    fun clearOptionalUpdateFlag() {
        optionalUpdateIgnore.clear()
    }

    /**
     * 可选更新弹框
     */
    private fun optionalUpdateVersion(status: Status?, activity: Activity?, downloadUrl: String, jsonArray: ArrayList<DownloadAppInfo>?) {
        if (optionalUpdateIgnore[ServerInfoManager.getServerInfo().getpKey()] == true) {
            downloadAppZip(status, jsonArray)
            return
        }
        if (activity == null || !activity.isActive) {
            return
        }
        isUpdateShow.set(true)
        val resources = activity.resources
        val dialogMaterial = OrderedMaterialDialog.Builder(activity)
                .onPositive { _, which ->
                    if (which == DialogAction.POSITIVE) {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
                    }
                }
                .onNegative { _, which ->
                    if (which == DialogAction.NEGATIVE) {
                        optionalUpdateIgnore[ServerInfoManager.getServerInfo().getpKey()] = true
                        downloadAppZip(status, jsonArray)
                    }
                }
                .dismissListener {
                    isUpdateShow.set(false)
                }
                .title(resources.getString(R.string.update_title))
                .content(resources.getString(R.string.allow_update_content))
                .positiveText(resources.getString(R.string.check_now_downlod))
                .negativeText(resources.getString(R.string.check_ignore_downlod))
                .canceledOnTouchOutside(false)
                .build()
        dialogMaterial.show(20005, true)
    }

    /**
     * Always sets downloadError so later retries and listeners see the failure. Dispatch is
     * skipped while the 4G dialog is open. Callers here pass a bare Exception(), so the bundled
     * message is null.
     */
    internal fun handleError(status: Status, e: Exception) {
        status.downloadError.set(true)
        if (!status.doNotOnError) {
            val msg = mainHandler.obtainMessage(MSG_WHAT_FAILED)
            val bundle = Bundle()
            bundle.putString("error", e.message)
            msg.data = bundle
            mainHandler.dispatchMessage(msg)
        }
    }

    /**
     * Codes passed to isDownloadError here are 0 (check or download failure), 1 (no server), 3
     * (must-update dialog not shown) and 13 (app list failure).
     */
    interface DownloadListener {
        fun isDownloadError(code: Int)

        fun isDownloadFinish(isDownloaded: Boolean)

        fun isDownloadStart()

    }

    /**
     * onChange gets the downloaded count, totalCount and calcProgress text; onError gets the
     * bundled message, which may be null.
     */
    abstract class UpdateListener {
        abstract fun onChange(downloaded: Int, total: Int, progress: String)

        abstract fun onError(e: String?)

        abstract fun onFinish()
    }

    /**
     * Progress state for one check run, shared between the download callbacks and mainHandler;
     * concurrent collections let callbacks update it from download threads.
     */
    class Status {
        var lastProgress: Double = 0.toDouble()
        /*无需下载更新的*/
        var noNeedDownload = 0
        /*当前下载中的进度*/
        var downloadingProgress = 0.0
        /*已经下载好了的*/
        var downloadedMap = ConcurrentHashMap<String, Boolean>()
        /**
         * Set by handleError and cleared by retry or clear(); addCMPUpdateListener reads it to
         * decide between retrying and replaying the failure.
         */
        var downloadError = AtomicBoolean(false)
        /*解压失败了的*/
        var unzipFailed = CopyOnWriteArrayList<UnzipFailed>()
        /*总共需要下载的数目*/
        var totalCount = 0

        /* 表示无需通知错误 */
        var doNotOnError = false
        /*更新进度的监听器*/
        val updateListeners = CopyOnWriteArrayList<UpdateListener>()

        /**
         * Resets everything, including updateListeners, so a reused Status starts with no
         * listeners attached.
         */
        fun clear() {
            downloadError.set(false)
            lastProgress = 0.0
            noNeedDownload = 0
            downloadingProgress = 0.0
            downloadedMap.clear()
            unzipFailed.clear()
            totalCount = 0
            doNotOnError = false
            updateListeners.clear()
        }
    }

    /**
     * msgcode values from the shell update server that select the must-update and optional-update
     * dialogs.
     */
    private const val kMustUpdate = 3
    private const val kAllowedUpdate = 4
    /**
     * Set by shellUpdate and appended to the must-update dialog text.
     */
    private var lastversion: String = ""

    /**
     * Error code given to DownloadListeners when the app-list request or its parsing fails.
     */
    const val C_sHandlerMessage_Error_Cal_APPLIST_ERROR = 13
    private const val MSG_WHAT_FINISH = 2
    private const val MSG_WHAT_FAILED = 1
    private const val MSG_WHAT_PROGRESS = 0

    /**
     * Wrapper for the app-list reply; only its data object is used.
     */
    data class Result(var data: ResultData?)

    /**
     * Thrown when copying an unpacked package into its module folder fails, keeping the
     * IOException as its cause.
     */
    class UpdateAppException(detailMessage: String, throwable: Throwable) : Exception(detailMessage, throwable)

    /**
     * 数据的描述
     */
    data class ResultData(
            var mustUpdateShell: Boolean = false,
            var updateServer: UpdateServer? = null,
            var serverVersion: String? = null,
            var list: ArrayList<DownloadAppInfo>? = null,
            var deviceAllowRotation: Boolean? = false,
            var interactivePopGesture: Int = 0,
            var productEdition: Any? = null,
            var privacyViewType:String? = null
    )

    /**
     * Keeps the checksum and download description together, so reUnzip can delete and re-download
     * the package.
     */
    data class UnzipFailed(var md5: String, var actionInfo: DownLoadManager.ActionInfo)

    /**
     * downloadurl is a var because shellUpdate overwrites it with the decrypted URL.
     */
    data class UpdateResult(var downloadurl: String, val msgcode: Int, val lastversion: String)


    /**
     * 下载信息的描述
     */
    data class DownloadAppInfo(
            //应用信息
            val appId: String,
            //检验码
            val md5: String,
            //是否下载
            val isUpdate: String
    )

    /**
     * One shared instance, so the removal in onFinish matches the registration in downLoadOthers;
     * it passes each status map to OnlineStatusListener.
     */
    private val onM3AppOnlineStatusChangeListenner = M3AppOnlineStatusObserver.OnM3AppOnlineStatusChangeListener { map ->
        map.let {
            OnlineStatusListener.OnM3AppOnlineStatusChange(it)
        }
    }
}
