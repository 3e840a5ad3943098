/*
 * Adapts Cordova's cookie interface to one Crosswalk cookie manager. Each of the five calls goes
 * unchanged to the matching XWalkCookieManager method, so enabling, setting, reading, clearing and
 * flushing all act on that one object.
 */
package org.crosswalk.engine;

import org.apache.cordova.ICordovaCookieManager;
import org.xwalk.core.XWalkCookieManager;

/**
 * Cordova's cookie calls on the Crosswalk runtime's cookie store.
 */
public class XWalkCordovaCookieManager implements ICordovaCookieManager {
    /**
     * Made once per adapter and final, so every call reaches the same manager object.
     * XWalkWebViewEngine keeps one adapter per engine.
     */
    protected final XWalkCookieManager cookieManager = new XWalkCookieManager();

    @Override
    public void setCookiesEnabled(boolean accept) {
        cookieManager.setAcceptCookie(accept);
    }

    @Override
    public void setCookie(String url, String value) {
        cookieManager.setCookie(url, value);
    }

    @Override
    public String getCookie(String url) {
        return cookieManager.getCookie(url);
    }

    @Override
    public void clearCookies() {
        cookieManager.removeAllCookie();
    }

    @Override
    public void flush() {
        cookieManager.flushCookieStore();
    }
}
