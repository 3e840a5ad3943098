/*
 * Performs the update check as a blocking POST of the app list serialized to JSON, then emits the
 * response body once and completes. When auto-login is on, a JSESSIONID cookie from the response
 * replaces the stored session id if the two differ. Any exception from the request or the cookie
 * handling reaches the emitter as an error.
 */
package com.rentedex.cmp.manager.updateapp

import com.rentedex.cmp.common.extentions.toJson
import com.rentedex.cmp.lib_http.cookie.CookieManager
import com.rentedex.cmp.lib_http.utile.HeaderUtile
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class ZipsM3UpdateSubscribe(
    private val checkUrl: String,
    private val apps: List<Any>,
    private val timeout: Long,
    private val isAutoLogin: Boolean
) :
    ObservableOnSubscribe<String> {
    override fun subscribe(emitter: ObservableEmitter<String>) {
        try {
            val response = OkHttpRequestUtil.postSyncResponse(
                checkUrl,
                apps.toJson(),
                timeout,
                "application/json",
                HeaderUtile.getDefHander()
            )
            // use closes the response once the body has been read.
            response.use {
                if (isAutoLogin) {
                    // keep the stored session in sync with the session id the server sent back
                    val cookie = response.headers("Set-Cookie")
                        .firstOrNull { it.trim().startsWith("JSESSIONID=", ignoreCase = true) }
                    if (cookie != null) {
                        val jSessionId =
                            cookie.substringAfter("=").substringBefore(";")
                        // With no stored session, nothing is updated.
                        CookieManager.getSession()?.let {
                            if (it.jsessionId != jSessionId) {
                                it.jsessionId = jSessionId
                                CookieManager.setSession(it)
                            }
                        }
                    }
                }
                // A missing body is emitted as an empty string rather than as an error.
                emitter.onNext(response.body()?.string() ?: "")
                emitter.onComplete()
            }
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }
}
