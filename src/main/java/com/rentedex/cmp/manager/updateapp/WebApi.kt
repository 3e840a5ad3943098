package com.rentedex.cmp.manager.updateapp

import com.rentedex.cmp.common.base.BaseApplication
import com.rentedex.cmp.lib_http.OkHttpUtil
import okhttp3.OkHttpClient

/**
 * 应用更新接口的客户端: the app's shared HTTP client (its persistent cookie jar) with a
 * [SetCookieRecevieInterceptor], built once.
 */
object WebApi {

    private var client: OkHttpClient? = null

    @JvmStatic
    @Synchronized
    fun getClient(): OkHttpClient {
        var c = client
        if (c == null) {
            val base = OkHttpUtil.getClient(BaseApplication.instance)
            c = base.newBuilder()
                    .addInterceptor(SetCookieRecevieInterceptor(base.cookieJar(), null))
                    .build()
            client = c
        }
        return c!!
    }
}
