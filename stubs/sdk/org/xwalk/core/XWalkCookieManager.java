/*
 * Stand-in for the Crosswalk runtime (org.xwalk.core), a whole browser engine that is not rebuilt
 * here: a plain stand-in that lets the app's Crosswalk engine glue (org.crosswalk.engine) run.
 * It renders nothing, runs no script and makes no requests.
 */
package org.xwalk.core;

import android.webkit.CookieManager;

/**
 * The runtime's cookie store, kept here in Android's web cookie store.
 */
public class XWalkCookieManager {

    public void setAcceptCookie(boolean accept) {
        CookieManager.getInstance().setAcceptCookie(accept);
    }

    public void setCookie(String url, String value) {
        CookieManager.getInstance().setCookie(url, value);
    }

    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    public void removeAllCookie() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    public void flushCookieStore() {
        CookieManager.getInstance().flush();
    }
}
