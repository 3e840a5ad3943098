/*
 * Forwards the three calls a page makes on Cordova's native bridge to a CordovaBridge. The bridge
 * secret passes through unchanged, so the bridge alone decides whether a call is accepted. JSON
 * and access exceptions thrown by the bridge are thrown on from each method.
 */
package org.crosswalk.engine;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.ExposedJsApi;
import org.json.JSONException;
import org.xwalk.core.JavascriptInterface;

/**
 * Cordova's bridge as the page of a Crosswalk view sees it, window._cordovaNative.
 */
class XWalkExposedJsApi implements ExposedJsApi {
    /**
     * Built by XWalkWebViewEngine.init from its plugin manager and message queue, and shared with
     * that engine.
     */
    private final CordovaBridge bridge;

    XWalkExposedJsApi(CordovaBridge bridge) {
        this.bridge = bridge;
    }

    /**
     * Only methods that carry Crosswalk's JavascriptInterface annotation are exposed to page
     * script.
     */
    @JavascriptInterface
    @Override
    public String exec(int bridgeSecret, String service, String action, String callbackId, String arguments) throws JSONException, IllegalAccessException {
        return bridge.jsExec(bridgeSecret, service, action, callbackId, arguments);
    }

    @JavascriptInterface
    @Override
    public void setNativeToJsBridgeMode(int bridgeSecret, int value) throws IllegalAccessException {
        bridge.jsSetNativeToJsBridgeMode(bridgeSecret, value);
    }

    @JavascriptInterface
    @Override
    public String retrieveJsMessages(int bridgeSecret, boolean fromOnlineEvent) throws IllegalAccessException {
        return bridge.jsRetrieveJsMessages(bridgeSecret, fromOnlineEvent);
    }
}
