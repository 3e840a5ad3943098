/*
 * Writes the session into a Cordova cookie manager under the session's base URL: first the
 * JSESSIONID cookie, then each cached header value, then one flush. Nothing is written when the
 * manager, the session or its base URL is null.
 */
package com.rentedex.cmp.manager.user;

import com.rentedex.cmp.lib_http.entity.SessionInfo;
import com.rentedex.cmp.lib_http.utile.HeaderUtile;

import java.util.List;
import java.util.Map;

import org.apache.cordova.ICordovaCookieManager;

/**
 * 把会话（JSESSIONID）和缓存的服务器响应头写入WebView的cookie，与 HeaderUtile 给原生请求拼的Cookie一致
 */
public class SetWebViewCookieUtil {

    public static void setCookieToWebView(ICordovaCookieManager cookieManager, SessionInfo sessionInfo, Map<String, List<String>> cacheHeader) {
        if (cookieManager == null || sessionInfo == null || sessionInfo.getBaseUrl() == null) {
            return;
        }
        String url = sessionInfo.getBaseUrl();
        // A null session id becomes "", and the cookie is still written, as "JSESSIONID=; path=/".
        String jsessionId = sessionInfo.getJsessionId() == null ? "" : sessionInfo.getJsessionId();
        cookieManager.setCookie(url, "JSESSIONID=" + jsessionId + "; path=/");
        if (cacheHeader != null) {
            for (Map.Entry<String, List<String>> entry : cacheHeader.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                for (String value : entry.getValue()) {
                    // Values under the Set-Cookie cache key are passed on as they are, and only
                    // when a session id exists. Every other header becomes a name=value cookie;
                    // for example, key "a" with values "1" and "2" writes "a=1; path=/" and then
                    // "a=2; path=/".
                    if (HeaderUtile.C_sCacheKey_SetCookies.equals(entry.getKey())) {
                        if (!"".equals(jsessionId)) {
                            cookieManager.setCookie(url, value);
                        }
                    } else {
                        cookieManager.setCookie(url, entry.getKey() + "=" + value + "; path=/");
                    }
                }
            }
        }
        cookieManager.flush();
    }
}
