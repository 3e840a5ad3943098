/*
 * Builds a javascript: URL that calls cmp.event.trigger with the quoted event type, the document
 * and a data argument, then loads that URL into WebViews. The two run methods go over every
 * WebView in WebviewManager.listCordovaWebView. The appear and disappear methods target one given
 * WebView and do nothing for null.
 */
package com.rentedex.cmp.m3_base.manager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.WebviewManager;
import org.json.JSONObject;

/**
 * 向网页派发原生事件（cmp.event.trigger）：fire插件转发的事件发给所有WebView，
 * 页面显示/隐藏只发给对应的WebView
 */
public class CMPWebviewListenerManager {

    public static final String C_sEvent_DidAppear = "webViewDidAppear";
    public static final String C_sEvent_DidDisAppear = "webViewDidDisAppear";

    /**
     * 把事件和数据发给所有WebView
     */
    public static void run(String type, Object data, CallbackContext callbackContext) {
        // The data becomes a JS argument: null gives {}, a String is quoted as a string literal,
        // and any other object uses its toString text. For example, type x with data hi gives
        // javascript:cmp.event.trigger("x",document,"hi").
        String script = script(type, data == null ? "{}" : (data instanceof String ? JSONObject.quote((String) data) : data.toString()));
        for (CordovaWebView cordovaWebView : WebviewManager.listCordovaWebView) {
            cordovaWebView.loadUrl(script);
        }
        // The callback is answered only when one was passed, after the script has been loaded into
        // every WebView in the list.
        if (callbackContext != null) {
            callbackContext.success();
        }
    }

    /**
     * data为JSON文本
     */
    public static void run(String type, String data) {
        String script = script(type, data == null || data.isEmpty() ? "{}" : data);
        for (CordovaWebView cordovaWebView : WebviewManager.listCordovaWebView) {
            cordovaWebView.loadUrl(script);
        }
    }

    public static void webViewDidAppear(CordovaWebView appView) {
        webViewDidAppear(appView, 0);
    }

    /**
     * @param fromBack 从其他页面返回时为1，否则为0
     */
    public static void webViewDidAppear(CordovaWebView appView, int fromBack) {
        if (appView != null) {
            appView.loadUrl(script(C_sEvent_DidAppear, "{fromBack:" + fromBack + "}"));
        }
    }

    public static void webViewDidDisAppear(CordovaWebView appView) {
        if (appView != null) {
            appView.loadUrl(script(C_sEvent_DidDisAppear, "{}"));
        }
    }

    private static String script(String type, String data) {
        return "javascript:cmp.event.trigger(" + JSONObject.quote(type) + ",document," + data + ")";
    }
}
