/*
 * Extends the Crosswalk Cordova resource client in two places. It serves string-URL resource loads
 * through the engine's load-web-resource hook when one is set, and it turns two fixed jsbridge
 * URLs into Cordova messages instead of navigations. All other overrides pass straight through to
 * the superclass.
 */
package org.crosswalk.engine;

import android.net.http.SslError;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;

import java.io.InputStream;
import java.util.Locale;

import org.xwalk.core.ClientCertRequest;
import org.xwalk.core.XWalkHttpAuthHandler;
import org.xwalk.core.XWalkView;
import org.xwalk.core.XWalkWebResourceRequest;
import org.xwalk.core.XWalkWebResourceResponse;

public class MyXWalkCordovaResourceClient extends XWalkCordovaResourceClient {

    public MyXWalkCordovaResourceClient(XWalkWebViewEngine parentEngine) {
        super(parentEngine);
    }

    @Override
    public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
        super.onReceivedLoadError(view, errorCode, description, failingUrl);
    }

    @Override
    public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
        // A non-null response from the hook is served. If the hook returns null, or no hook is
        // set, the default interception runs.
        if (parentEngine.getLoadWebResource() != null) {
            WebResourceResponse webResourceResponse = parentEngine.getLoadWebResource().loadM3WebResource(url
                    , parentEngine.resourceApi);
            if (webResourceResponse == null) {
                return super.shouldInterceptLoadRequest(view, url);
            } else {
                return webResourceResponse;
            }
        }
        return super.shouldInterceptLoadRequest(view, url);
    }

    /**
     * This request-object overload does not consult the load-web-resource hook.
     */
    @Override
    public XWalkWebResourceResponse shouldInterceptLoadRequest(XWalkView view, XWalkWebResourceRequest request) {
        return super.shouldInterceptLoadRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        // Matching is exact, including the quotes and the parameter order, so any variant falls
        // through to the default handling. Returning true keeps the view from navigating, and the
        // Cordova web view receives "h5Back" (or "h5Refresh" below) with null data.
        if (url.equals("jsbridge://cmp?isSync=true&bridge='CoreBridge'&action='back'")) {
            parentEngine.getCordovaWebView().postMessage("h5Back", null);
            return true;
        }
        if (url.equals("jsbridge://cmp?isSync=true&bridge='CoreBridge'&action='refresh'")) {
            parentEngine.getCordovaWebView().postMessage("h5Refresh", null);
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }


    /**
     * The extension is the text after the last '.', lowercased with the default locale; a path
     * without a dot is used whole. For example, "a/b.JS" gives "js", which maps to
     * "text/javascript". Extensions other than "3ga" and "js" go to Android's MimeTypeMap, which
     * can return null.
     */
    private String getMimeTypeFromPath(String path) {
        String mimeType;
        String extension = path;
        int lastPeriod = extension.lastIndexOf('.');
        if (lastPeriod != -1) {
            extension = extension.substring(lastPeriod + 1);
        }
        extension = extension.toLowerCase(Locale.getDefault());
        if (extension.equals("3ga")) {
            mimeType = "audio/3gpp";
        } else if (extension.equals("js")) {
            mimeType = "text/javascript";
        } else {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }

        return mimeType;
    }

    @Override
    public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error) {
        super.onReceivedSslError(view, callback, error);
    }

    @Override
    public void onReceivedHttpAuthRequest(XWalkView view, XWalkHttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);

    }

    @Override
    public void onReceivedClientCertRequest(XWalkView view, ClientCertRequest request) {
        super.onReceivedClientCertRequest(view, request);
    }


    @Override
    public XWalkWebResourceResponse createXWalkWebResourceResponse(String mimeType, String encoding, InputStream data) {
        return super.createXWalkWebResourceResponse(mimeType, encoding, data);
    }
}
