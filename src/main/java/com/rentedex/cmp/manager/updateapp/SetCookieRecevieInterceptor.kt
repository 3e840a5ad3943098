package com.rentedex.cmp.manager.updateapp

import android.webkit.CookieManager
import okhttp3.CookieJar
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 接收 Set-Cookie: hands the cookies a response sets on to the web views' cookie store, under
 * [url] when given, else under the request's address; [cookieJar] is the jar of the client it
 * belongs to.
 */
class SetCookieRecevieInterceptor(val cookieJar: CookieJar, private val url: String?) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val cookies = response.headers("Set-Cookie")
        if (cookies.isNotEmpty()) {
            val target = url ?: chain.request().url().toString()
            val manager = CookieManager.getInstance()
            for (cookie in cookies) {
                manager.setCookie(target, cookie)
            }
        }
        return response
    }

    companion object {
        @JvmStatic
        fun getInstance(url: String): SetCookieRecevieInterceptor {
            return SetCookieRecevieInterceptor(WebApi.getClient().cookieJar(), url)
        }
    }
}
