/*
 * Loads the part-time jobs the logged-in user can switch to, and performs that switch. getPartJob
 * first decides from a stored config flag and a server version check whether the feature applies,
 * answering with an empty list if not. Otherwise it hands back a copy of the in-memory cache when
 * one is set, or requests the list asynchronously. A successful reply is saved per server key, and
 * that saved copy is used when the request fails. switchPartJob posts the chosen account id
 * synchronously and either returns the raw reply or throws with the server's message, and reset
 * clears the in-memory cache.
 */
package com.rentedex.cmp.ui.serversite

import com.rentedex.cmp.common.extentions.copy
import com.rentedex.cmp.common.extentions.toJson
import com.rentedex.cmp.common.extentions.toObjArray
import com.rentedex.cmp.common.utils.LogUtils
import com.rentedex.cmp.lib_http.handler.ICMPHttpResponseHandler
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager
import com.rentedex.cmp.m3_base.utils.LocalDataUtile
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject

object PartJobManager {

    private var partJobList: ArrayList<PartJob>? = null

    @JvmStatic
    fun getPartJob(callBack: PartJobCallBack?) {
        // Stays false if the config is missing, is not JSON or lacks a data object, because any
        // resulting exception is only logged.
        var warn = false
        try {
            val config = JSONObject(
                LocalDataUtile.getDataForKey(
                    "config_key",
                    true,
                    true
                )
            )
                .optJSONObject("data")
            warn =
                config.has("hasParttimeSwitch") && config.optBoolean("hasParttimeSwitch")
        } catch (e: Exception) {
            LogUtils.d(PartJobManager::class.java.name, "read config failed")
        }
        // The feature is skipped only when the config switch is off and the version check also
        // returns false; either one being true lets the request go ahead.
        if (!warn && !ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_0_SP1)) {
            callBack?.onResult(ArrayList())
            return
        }
        val cachedList = partJobList
        // The cache answers only when there is a callback to receive it; with a null callback the
        // network call still runs and refreshes the saved copy.
        if (callBack != null && cachedList != null) {
            // Callers get a copy, so changes they make cannot alter the cache.
            callBack.onResult(cachedList.copy())
            return
        }
        val serverInfo = ServerInfoManager.getServerInfo()
        OkHttpRequestUtil.getAsync(
            "${serverInfo.serverurl}/rentedex/rest/m3/individual/concurrent/account",
            object : ICMPHttpResponseHandler() {
                override fun onFailure(call: Call?, e: Exception?) {
                    handleError()
                }

                override fun onResponse(response: Response?) {
                    try {
                        if (response != null && response.code() == 200) {
                            // A null body makes the JSONObject constructor throw, and the catch
                            // below sends that to handleError.
                            val json = JSONObject(response.body()?.string())
                            // If the reply has no data field, an empty string is parsed instead; a
                            // null parse result goes to handleError.
                            var array = ""
                            if (json.has("data")) {
                                array = json.optString("data")
                            }
                            val list = array.toObjArray(PartJob::class.java)
                            if (list != null) {
                                // The callback gets a copy while the original is saved as JSON
                                // under "partjob" plus the server's pKey, so each server keeps its
                                // own fallback list.
                                callBack?.onResult(list.copy())
                                LocalDataUtile.saveDataForKey(
                                    "partjob" + ServerInfoManager.getServerInfo().pKey,
                                    list.toJson(),
                                    true,
                                    true
                                )
                            } else {
                                handleError()
                            }
                        } else {
                            handleError()
                        }
                    } catch (e: Exception) {
                        handleError()
                    }
                }

                // Used on network failure, a non-200 status or an unparsable body. It reads the
                // list saved by an earlier success for the same pKey, and reports an empty list if
                // that is absent or unparsable.
                fun handleError() {
                    val localStr =
                        LocalDataUtile.getDataForKey("partjob" + ServerInfoManager.getServerInfo().pKey, true)
                    val list = localStr?.toObjArray(PartJob::class.java)
                    if (list != null) {
                        callBack?.onResult(list)
                    } else {
                        callBack?.onResult(ArrayList())
                    }
                }
            })
    }

    /**
     * Blocks the calling thread and returns the full reply string when its code is 200 or 1. For
     * example {"code":500,"message":"denied"} throws Exception("denied"), while a blank or absent
     * message makes the exception text the whole reply. A reply that is not JSON makes the
     * JSONObject constructor throw instead.
     */
    @JvmStatic
    fun switchPartJob(orgAccountId: Long): String? {
        val serverInfo = ServerInfoManager.getServerInfo()
        val baseUrl = serverInfo.serverurl + "/rentedex/rest/m3/login/change/account"
        val params = JSONObject().put("accountId", orgAccountId)
        val result = OkHttpRequestUtil.postSyncString(baseUrl, 30000, params.toString())
        val json = JSONObject(result)
        if (json.has("code") && (json.optInt("code") == 200 || json.optInt("code") == 1)) {
            return result
        } else {
            var msg = result
            if (json.has("message")) {
                val msgTemp = json.optString("message")
                if (msgTemp.isNotBlank()) {
                    msg = json.optString("message")
                }
            }
            throw Exception(msg)
        }
    }

    @JvmStatic
    fun reset() {
        partJobList = null
    }

    class PartJob {
        var id: Long = 0
        var orgAccountId: Long = 0
        var shortName: String? = null
    }

    /**
     * Receives an empty list, never null, when the feature is off or nothing could be loaded or
     * restored.
     */
    interface PartJobCallBack {
        fun onResult(list: ArrayList<PartJob>)
    }
}
