package org.crosswalk.engine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * The Crosswalk view of an XWalkWebViewEngine: its loads are reported to Cordova through a
 * MyXWalkCordovaResourceClient, and key presses go to Cordova first.
 */
public class XWalkCordovaView extends XWalkView implements CordovaWebViewEngine.EngineView {

    protected XWalkWebViewEngine parentEngine;

    /**
     * occupySpace is accepted for the engine that makes the view; the stand-in Crosswalk view
     * takes its space as any view does.
     */
    public XWalkCordovaView(Context context, CordovaPreferences preferences, boolean occupySpace) {
        super(context);
    }

    public XWalkCordovaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void init(XWalkWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
        setResourceClient(new MyXWalkCordovaResourceClient(parentEngine));
        setUIClient(new XWalkUIClient(this));
    }

    /**
     * Activities the view starts (a file chooser) are started by Cordova's activity, so the result
     * comes back there.
     */
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        parentEngine.cordova.getActivity().startActivityForResult(intent, requestCode, options);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Boolean ret = parentEngine.client.onDispatchKeyEvent(event);
        if (ret != null) {
            return ret;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Pauses the page's timers; the engine calls it when Cordova pauses the web view.
     */
    public void pauseTimersForReal() {
        super.pauseTimers();
    }

    @Override
    public CordovaWebView getCordovaWebView() {
        return parentEngine != null ? parentEngine.getCordovaWebView() : null;
    }
}
