package com.rentedex.cmp.engine;

import android.content.Context;

import cmp.jsbridge.CmpJNInterface;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.crosswalk.engine.XWalkWebViewEngine;

/**
 * The system WebView engine of the app's web views, chosen by config.xml's "webview" preference:
 * its view is a CMPSystemWebView, and it adds the app's own JavaScript interfaces.
 */
public class CMPSystemWebViewEngine extends SystemWebViewEngine {

    /** The pages' app-package addresses are loaded through this hook, as in the Crosswalk engine. */
    private final XWalkWebViewEngine.LoadWebResource loadWebResource = new M3WebResourceLoader();

    public CMPSystemWebViewEngine(Context context, CordovaPreferences preferences) {
        super(new CMPSystemWebView(context), preferences);
    }

    public XWalkWebViewEngine.LoadWebResource getLoadWebResource() {
        return loadWebResource;
    }

    @Override
    public void addCmpJNInterface() {
        webView.addJavascriptInterface(new CMPSystemExposedJsApi(String.valueOf(webView.getTag())), "CMPExposedJsApi");
        webView.addJavascriptInterface(new CmpJNInterface(this, cordova), "CmpJN");
    }
}
