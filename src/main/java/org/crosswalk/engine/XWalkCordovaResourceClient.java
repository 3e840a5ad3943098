package org.crosswalk.engine;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

/**
 * Passes a Crosswalk view's page events on to Cordova's engine client: a load's start, end and
 * error, and the page's navigations, which Cordova allows or blocks.
 */
public class XWalkCordovaResourceClient extends XWalkResourceClient {

    protected final XWalkWebViewEngine parentEngine;

    public XWalkCordovaResourceClient(XWalkWebViewEngine parentEngine) {
        super(parentEngine.webView);
        this.parentEngine = parentEngine;
    }

    @Override
    public void onLoadStarted(XWalkView view, String url) {
        parentEngine.client.onPageStarted(url);
    }

    @Override
    public void onLoadFinished(XWalkView view, String url) {
        parentEngine.client.onPageFinishedLoading(url);
    }

    @Override
    public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
        parentEngine.client.onReceivedError(errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        return parentEngine.client.onNavigationAttempt(url);
    }
}
