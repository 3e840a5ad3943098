/*
 * Implements Cordova's engine over one Crosswalk view, which the constructor creates. init must
 * run once before pages load: it stores Cordova's collaborators, wires the view's clients and key
 * handling, appends Cordova's language tag to the user agent, and exposes the bridge. A second
 * call throws. History calls (back, current index, lookup by index) all go through the view's
 * navigation history. Pausing toggles the view's timers. addCmpJNInterface adds two more script
 * objects, one of them named from the view's tag.
 */
package org.crosswalk.engine;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;

import cmp.jsbridge.CmpJNInterface;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.ICordovaCookieManager;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginManager;
import org.xwalk.core.XWalkNavigationHistory;

/**
 * Cordova's engine over a Crosswalk view, a MyXWalkCordovaView; CordovaWebViewImpl.createEngine
 * makes one (as MyXWalkWebViewEngine) when isCrosswalk is set. Page events reach Cordova through
 * the view's MyXWalkCordovaResourceClient, and the page reaches Cordova's plugins through
 * window._cordovaNative.
 */
public class XWalkWebViewEngine implements CordovaWebViewEngine {

    /**
     * Hands a page's resource from the app's own files; a null answer leaves the load to the view.
     */
    public interface LoadWebResource {
        WebResourceResponse loadM3WebResource(String url, CordovaResourceApi resourceApi);
    }

    /**
     * Created in the constructor, so getView returns it even before init has run.
     */
    protected final XWalkCordovaView webView;
    /**
     * One cookie adapter per engine, handed out by getCookieManager.
     */
    protected final XWalkCordovaCookieManager cookieManager = new XWalkCordovaCookieManager();
    protected CordovaPreferences preferences;
    protected CordovaBridge bridge;
    protected CordovaWebViewEngine.Client client;
    protected CordovaWebView parentWebView;
    /**
     * Stays null until init. init checks it to refuse a second call, and isXWalkReady treats it as
     * the set-up flag.
     */
    protected CordovaInterface cordova;
    protected PluginManager pluginManager;
    protected CordovaResourceApi resourceApi;
    protected NativeToJsMessageQueue nativeToJsMessageQueue;
    protected boolean isFromAttach;
    private LoadWebResource loadWebResource;

    /**
     * disableRedirectImmediately is set for third-party pages; the stand-in Crosswalk runtime
     * follows no redirects, so there is none to hold back.
     */
    public XWalkWebViewEngine(Context context, CordovaPreferences preferences, boolean disableRedirectImmediately) {
        this.preferences = preferences;
        // The concrete view is MyXWalkCordovaView. occupySpace is always passed as true.
        this.webView = new MyXWalkCordovaView(context, preferences, true);
    }

    @Override
    public void init(CordovaWebView parentWebView, CordovaInterface cordova, CordovaWebViewEngine.Client client,
                     CordovaResourceApi resourceApi, PluginManager pluginManager,
                     NativeToJsMessageQueue nativeToJsMessageQueue) {
        // A non-null cordova means init already ran. Running it again would replace the view's
        // clients and add the bridge a second time, so it throws instead.
        if (this.cordova != null) {
            throw new IllegalStateException();
        }
        this.parentWebView = parentWebView;
        this.cordova = cordova;
        this.client = client;
        this.resourceApi = resourceApi;
        this.pluginManager = pluginManager;
        this.nativeToJsMessageQueue = nativeToJsMessageQueue;
        // Must come after the fields above are set. The view's init hands this engine to its
        // resource client and to its key handling, which read client and cordova.
        webView.init(this);
        // Appends the tag to whatever user agent the view reports now, so each init adds it once.
        webView.setUserAgentString(webView.getUserAgentString() + CordovaWebViewImpl.languageTag);
        // Built here, not in the constructor, because the plugin manager and message queue arrive
        // only with init.
        bridge = new CordovaBridge(pluginManager, nativeToJsMessageQueue);
        webView.addJavascriptInterface(new XWalkExposedJsApi(bridge), "_cordovaNative");
    }

    @Override
    public CordovaWebView getCordovaWebView() {
        return parentWebView;
    }

    @Override
    public ICordovaCookieManager getCookieManager() {
        return cookieManager;
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void loadUrl(String url, boolean clearNavigationStack) {
        webView.load(url, null);
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public void clearCache() {
        webView.clearCache(true);
    }

    @Override
    public void clearHistory() {
        webView.getNavigationHistory().clear();
    }

    @Override
    public boolean canGoBack() {
        return webView.getNavigationHistory().canGoBack();
    }

    /**
     * Moves one step back only when the history allows it. The return value tells Cordova whether
     * a step was taken.
     */
    @Override
    public boolean goBack() {
        if (canGoBack()) {
            webView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
            return true;
        }
        return false;
    }

    @Override
    public void setPaused(boolean value) {
        // Pausing goes through the view's pauseTimersForReal, which calls XWalkView.pauseTimers.
        // Resuming calls resumeTimers directly.
        if (value) {
            webView.pauseTimersForReal();
        } else {
            webView.resumeTimers();
        }
    }

    @Override
    public void destroy() {
        webView.onDestroy();
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public int getCurrIndex() {
        return webView.getNavigationHistory().getCurrentIndex();
    }

    @Override
    public String getHistoryByIndex(int index) {
        // An index with no entry gives null instead of failing. For example, index 5 in a history
        // of three entries returns null.
        XWalkNavigationHistory history = webView.getNavigationHistory();
        return history.hasItemAt(index) ? history.getItemAt(index).getUrl() : null;
    }

    @Override
    public void evaluateJavascript(String js, ValueCallback<String> callback) {
        webView.evaluateJavascript(js, callback);
    }

    @Override
    public void setIsFromAttach(boolean isFromAttach) {
        this.isFromAttach = isFromAttach;
    }

    @Override
    public void addCmpJNInterface() {
        // The object's name comes from the view's tag at the moment of the call, so the tag must
        // already be set. A missing tag gives the text "null".
        webView.addJavascriptInterface(new CMPXwalkExposedJsApi(String.valueOf(webView.getTag())), "CMPExposedJsApi");
        // CmpJN receives this engine and Cordova's interface, so this call belongs after init,
        // once cordova is set.
        webView.addJavascriptInterface(new CmpJNInterface(this, cordova), "CmpJN");
    }

    /**
     * Whether the engine is set up to show pages.
     */
    public boolean isXWalkReady() {
        return cordova != null;
    }

    public LoadWebResource getLoadWebResource() {
        return loadWebResource;
    }

    public void setLoadWebResource(LoadWebResource loadWebResource) {
        this.loadWebResource = loadWebResource;
    }
}
