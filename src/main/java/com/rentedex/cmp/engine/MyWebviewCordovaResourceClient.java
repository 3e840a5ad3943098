package com.rentedex.cmp.engine;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * The system engine's page client (CMPSystemWebView installs it): as in
 * MyXWalkCordovaResourceClient, the page's two bridge URLs for going back and reloading stop the
 * navigation and reach the host as the messages "h5Back" and "h5Refresh".
 */
public class MyWebviewCordovaResourceClient extends SystemWebViewClient {

    public MyWebviewCordovaResourceClient(SystemWebViewEngine parentEngine) {
        super(parentEngine);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.equals("jsbridge://cmp?isSync=true&bridge='CoreBridge'&action='back'")) {
            parentEngine.getCordovaWebView().postMessage("h5Back", null);
            return true;
        }
        if (url.equals("jsbridge://cmp?isSync=true&bridge='CoreBridge'&action='refresh'")) {
            parentEngine.getCordovaWebView().postMessage("h5Refresh", null);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * As in MyXWalkCordovaResourceClient: the engine's loader hook gets first chance at each URL;
     * a null answer falls back to the default handling.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (parentEngine instanceof CMPSystemWebViewEngine) {
            WebResourceResponse webResourceResponse = ((CMPSystemWebViewEngine) parentEngine).getLoadWebResource()
                    .loadM3WebResource(url, parentEngine.getCordovaWebView().getResourceApi());
            if (webResourceResponse != null) {
                return webResourceResponse;
            }
        }
        return super.shouldInterceptRequest(view, url);
    }
}
