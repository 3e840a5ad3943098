package org.apache.cordova;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live Cordova web views: each is added when it is set up and removed when it is destroyed
 * (CordovaWebViewImpl.init and handleDestroy), so the app can walk them all or find one by its web
 * view id, the tag its host gives the view.
 */
public class WebviewManager {

    public static final List<CordovaWebView> listCordovaWebView = new CopyOnWriteArrayList<>();

    /**
     * The web view whose view carries this tag, or null.
     */
    public static CordovaWebView getCordovaWebview(String webviewTag) {
        for (CordovaWebView cordovaWebView : listCordovaWebView) {
            Object tag = cordovaWebView.getView().getTag();
            if (tag != null && tag.toString().equals(webviewTag)) {
                return cordovaWebView;
            }
        }
        return null;
    }
}
