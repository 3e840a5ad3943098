/*
 * Hosts a Cordova web view inside a JsBridge fragment, with a caption above it, and loads a URL
 * into it once WebViewReady calls back. newInstance stores "url" and "content", and onCreate reads
 * them back. onCreateView inflates the layout, sets the caption and then calls init(). createViews
 * places appView into the webContent container. makeWebView supplies the CordovaWebViewImpl used
 * as appView. onViewCreated queues loadUrl, which adjusts the URL and loads it.
 */
package com.rentedex.cmp.speech.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cmp.jsbridge.BridgeFragment;

import com.rentedex.cmp.common.utils.UrlUtils;
import com.rentedex.cmp.m3_base.utils.UrlInterceptParserUtil;
import com.rentedex.cmp.speech.R;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.WebViewReady;
import org.jetbrains.annotations.NotNull;

public class SpeechWebViewFragment extends BridgeFragment {
    private String url;
    /**
     * Caption text shown in the tv_left view; null when no arguments were given.
     */
    private String content;
    private LinearLayout webContent;

    public static SpeechWebViewFragment newInstance(String url, String content) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("content", content);
        SpeechWebViewFragment fragment = new SpeechWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            url = getArguments().getString("url");
            content = getArguments().getString("content");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speech_webview,container,false);
        // Assigned before init() is called, because createViews adds the web view into this
        // container.
        webContent = view.findViewById(R.id.speech_web_content);
        TextView tvLeft = view.findViewById(R.id.tv_left);
        tvLeft.setText(content);
        // 初始化JsBridge
        init();
        return view;
    }

    @Override
    protected void createViews() {
        // Colour 0 is fully transparent, so the layout's own background shows through behind the
        // page.
        appView.getView().setBackgroundColor(0);
        // The web view fills the width and takes only the height its content needs.
        webContent.addView(appView.getView(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadUrl();
    }

    private void loadUrl() {
        // The loading steps are passed to WebViewReady.listenOnUiThread with this fragment instead
        // of running inline, so nothing loads until that helper invokes them.
        WebViewReady.listenOnUiThread(this, () -> {
            String targetUrl = url;
            // Only URLs that UrlInterceptParserUtil flags are rewritten. If the rewrite throws,
            // the stack trace is printed and the original url is kept.
            if (UrlInterceptParserUtil.shouldRepalceLoadUrl(targetUrl)) {
                try {
                    targetUrl = UrlInterceptParserUtil.ReplaceLoadUrl(targetUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A second init() covers the case where the web view was not created yet. If appView
            // is still null after it, this call loads nothing.
            if (appView == null) {
                init();
            }
            if (appView != null) {
                // 在后面加nanoTime参数，每一个url都不一样。
                String nanoTime = String.valueOf(System.nanoTime());
                // The nanoTime value is added under the parameter name "webviewId" through
                // UrlUtils.splicingUrl.
                targetUrl = UrlUtils.splicingUrl(targetUrl, "webviewId", nanoTime);
                Log.i("wuwu", "开始加载" + targetUrl);
                appView.loadUrlIntoView(targetUrl, true);
            }
        });
    }


    @Override
    protected CordovaWebView makeWebView() {
        // Config is loaded on demand so preferences are set before the engine is built.
        if (this.preferences == null) {
            loadConfig();
        }
        CordovaWebViewEngine webViewEngine = this.makeWebViewEngine(true);
        if (webViewEngine == null) {
            // Returns null when no engine could be made. loadUrl checks appView for null before it
            // loads anything.
            return null;
        }

        return new CordovaWebViewImpl(webViewEngine);
    }
}
