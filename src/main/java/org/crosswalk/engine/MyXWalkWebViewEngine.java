/*
 * Builds a Crosswalk web view engine for Cordova that differs from XWalkWebViewEngine only in its
 * constructor, which installs an M3WebResourceLoader as the engine's resource loader hook.
 * MyXWalkCordovaResourceClient reads that hook through getLoadWebResource when intercepting a
 * string URL, tries loadM3WebResource first, and falls back to default handling when it returns
 * null.
 */
package org.crosswalk.engine;

import android.content.Context;
import android.view.View;

import com.rentedex.cmp.engine.M3WebResourceLoader;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.ICordovaCookieManager;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginManager;

/**
 * Every override forwards to XWalkWebViewEngine with the same arguments and result, so behavior
 * matches the parent.
 */
public class MyXWalkWebViewEngine extends XWalkWebViewEngine {

    /**
     * disableRedirectImmediately is forwarded unchanged to the parent constructor; the pages'
     * app-package addresses are loaded through the app's hook.
     */
    public MyXWalkWebViewEngine(Context context, CordovaPreferences preferences, boolean disableRedirectImmediately) {
        super(context, preferences, disableRedirectImmediately);
        // Set only after the parent constructor returns, so the hook is in place from this point
        // on and not while the parent constructor runs.
        setLoadWebResource(new M3WebResourceLoader());
    }

    /**
     * All six arguments pass through untouched and in the same order.
     */
    @Override
    public void init(CordovaWebView parentWebView, CordovaInterface cordova, CordovaWebViewEngine.Client client, CordovaResourceApi resourceApi, PluginManager pluginManager, NativeToJsMessageQueue nativeToJsMessageQueue) {
        super.init(parentWebView, cordova, client, resourceApi, pluginManager, nativeToJsMessageQueue);
    }

    /**
     * When this engine is the parent of MyXWalkCordovaResourceClient, the back and refresh bridge
     * URLs post h5Back and h5Refresh to the web view returned here.
     */
    @Override
    public CordovaWebView getCordovaWebView() {
        return super.getCordovaWebView();
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public boolean canGoBack() {
        return super.canGoBack();
    }

    @Override
    public boolean goBack() {
        return super.goBack();
    }

    @Override
    public void setPaused(boolean value) {
        super.setPaused(value);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void clearHistory() {
        super.clearHistory();
    }

    @Override
    public void stopLoading() {
        super.stopLoading();
    }

    @Override
    public void clearCache() {
        super.clearCache();
    }

    @Override
    public String getUrl() {
        return super.getUrl();
    }

    @Override
    public ICordovaCookieManager getCookieManager() {
        return super.getCookieManager();
    }

    @Override
    public void loadUrl(String url, boolean clearNavigationHistory) {
        super.loadUrl(url, clearNavigationHistory);
    }

    @Override
    public boolean isXWalkReady() {
        return super.isXWalkReady();
    }
}
