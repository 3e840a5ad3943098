/*
 * Extends the Cordova system WebView so that init installs a web view client chosen at run time.
 * The client's class comes from the "WebviewCordovaResourceClient" preference, with a fixed
 * default class, and a stock chrome client is added next to it. Clients that were already set are
 * kept.
 */
package com.rentedex.cmp.engine;

import android.content.Context;
import android.util.AttributeSet;

import java.lang.reflect.Constructor;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class CMPSystemWebView extends SystemWebView {

    public CMPSystemWebView(Context context) {
        super(context);
    }

    public CMPSystemWebView(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    public void init(SystemWebViewEngine parentEngine, CordovaInterface cordova) {
        this.cordova = cordova;
        this.parentEngine = parentEngine;

        // The configured class must be a SystemWebViewClient with a public constructor taking
        // SystemWebViewEngine, or the reflection or the cast fails here.
        if (this.viewClient == null) {
            try {
                String className = parentEngine.preferences.getString("WebviewCordovaResourceClient", "com.rentedex.cmp.engine.MyWebviewCordovaResourceClient");
                Class<?> clazz = Class.forName(className);
                Constructor<?> constructor = clazz.getConstructor(SystemWebViewEngine.class);
                SystemWebViewClient myWebviewCordovaResourceClient = (SystemWebViewClient) constructor.newInstance(parentEngine);
                setWebViewClient(myWebviewCordovaResourceClient);
            } catch (Exception e) {
                // Any failure is rethrown unchecked, so init stops instead of leaving the view
                // without a client.
                throw new RuntimeException("Failed to create WebviewCordovaResourceClient. " + e.toString(), e);
            }
        }
        if (this.chromeClient == null) {
            setWebChromeClient(new SystemWebChromeClient(parentEngine));
        }
    }
}
