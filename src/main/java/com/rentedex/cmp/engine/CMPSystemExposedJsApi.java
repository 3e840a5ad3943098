package com.rentedex.cmp.engine;

import android.webkit.JavascriptInterface;

import org.crosswalk.engine.CMPXwalkExposedJsApi;

/**
 * CMPXwalkExposedJsApi for the system WebView, which lets the page call only methods marked with
 * its own annotation. Added to the view by SystemWebViewEngine.addCmpJNInterface.
 */
public class CMPSystemExposedJsApi extends CMPXwalkExposedJsApi {

    public CMPSystemExposedJsApi(String webviewTag) {
        super(webviewTag);
    }

    @JavascriptInterface
    @Override
    public String smRequest(String pluginName, String action, String params) {
        return super.smRequest(pluginName, action, params);
    }

    @JavascriptInterface
    @Override
    public String asmRequest(String pluginName, String action, String params) {
        return super.asmRequest(pluginName, action, params);
    }
}
