package com.rentedex.cmp.manager.updateapp

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 服务器签名拦截器: the signing interceptor that the update check takes off [WebApi]'s client for
 * a manual check. The app installs none there; it passes each request on unchanged.
 */
class ServerRKInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }
}
