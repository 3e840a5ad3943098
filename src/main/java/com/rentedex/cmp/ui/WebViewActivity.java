/*
 * Hosts a Cordova WebView inside a native title bar and decides what to load from the launching
 * Intent: a desktop-shortcut app entry, a push-notification handler page, a plain H5 URL, or a
 * general URL that may first go through a local redirect page. Pages drive the native side through
 * string messages in onMessage, which change the title, progress bar, back and close buttons, and
 * the left and right header buttons. Header button clicks are sent back as 'CMPHeaderEventTrigger'
 * JavaScript events. The progress bar, title debounce and back-key guard share state across
 * background timer threads and the UI thread. Back handling is funnelled through handerBackKey,
 * whether it comes from the hardware key, the title-bar back area or the limited callback set in
 * onStart.
 */
package com.rentedex.cmp.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.CMPStatusBarUtiles;
import com.rentedex.cmp.common.utils.FileUtils;
import com.rentedex.cmp.common.utils.FullScreenKeyBoardResizeHelper;
import com.rentedex.cmp.common.utils.StringUtils;
import com.rentedex.cmp.common.utils.ThemeColor;
import com.rentedex.cmp.common.view.TextImageView;
import com.rentedex.cmp.libCommonTitle.TitledLinearLayout;
import com.rentedex.cmp.lib_http.utile.GlideUtils;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.m3_base.activity.CMPBaseActivity2;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.DesktopAppInfo;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.PushMsgAppInfo;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity;
import com.rentedex.cmp.m3_base.manager.CMPWebviewListenerManager;
import com.rentedex.cmp.m3_base.manager.ConnectionManager;
import com.rentedex.cmp.m3_base.manager.MAppManager;
import com.rentedex.cmp.m3_base.utils.FilePathUtils;
import com.rentedex.cmp.m3_base.utils.M3OrientationControl;
import com.rentedex.cmp.m3_base.utils.ManifestUtile;
import com.rentedex.cmp.m3_base.utils.OrientationControl;
import com.rentedex.cmp.m3_base.utils.UrlInterceptParserUtil;
import com.rentedex.cmp.speech.ui.view.MoveImageView;
import com.rentedex.uc.utils.CMPLog;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.WebViewReady;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends CMPBaseActivity2 {

    /**
     * Written by the global layout listener from onCreate and read by handerBackKey, which hides
     * the keyboard instead of navigating while this is true.
     */
    private boolean isKeyboardShow = false;

    /**
     * Set only in the general-URL branch of loadData, for non-file URLs other than the password
     * page. While it is false, onPageStarted and onPageFinished run no progress animation.
     */
    private boolean shouldShowProgress; //是否展示进度条
    protected TitledLinearLayout titledLL;
    private RelativeLayout toolbar;
    private LinearLayout linearLayout;
    /**
     * Set when the activity was opened to handle a push message.
     */
    private boolean isPush = false;
    /**
     * Becomes true once the page sends setTitle, setBackButtonStyle or setCloseButtonHidden. From
     * then on, the post-load step in onPageFinished no longer shows or hides the close button from
     * the history index.
     */
    boolean isCMPSetClose = false;
    private ImageView localOrientationButton;
    /**
     * Base context captured before the language wrapper is applied. It is null until
     * getCmpLanguageContext has run.
     */
    private Context originalContext;
    /**
     * Left header buttons from the last addLeftButton message. activeLeftButton does nothing while
     * this is null, and resetTitle replaces it with an empty list.
     */
    private ArrayList<LeftButtonParams> leftParams;
    /**
     * Overridden with an empty body, so calls to this hook on this activity have no effect.
     */
    @Override
    protected void setOrientationByScreen() {

    }

    @Override
    protected Context getCmpLanguageContext(Context base) {
        // Kept so getOriginalContext can hand out the context without the language wrapping, for
        // Glide loads and new left buttons.
        originalContext = base;
        return super.getCmpLanguageContext(base);
    }

    @Override
    public Context getOriginalContext() {
        return originalContext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores landscape before the layout is inflated when the last orientation request was
        // landscape.
        if ("landscape".equals(OrientationControl.lastRequestOrientation)) {
            OrientationControl.routeScreenOrientation(this, "landscape");
        }
        setContentView(R.layout.activity_custome_webview);
        isCMPSetClose = false;
        rlMain = findViewById(R.id.rl_main);
        robort = findViewById(R.id.img_Robort);
        progress = findViewById(R.id.title_bar_progress);
        ViewGroup contentView = findViewById(android.R.id.content);
        // The title bar wrapper is taken as the first child of the content view, so the layout's
        // root view must be a TitledLinearLayout or this cast fails.
        titledLL = (TitledLinearLayout) contentView.getChildAt(0);
        toolbar = titledLL.getTitleBar();
        linearLayout = findViewById(R.id.webview);
        // init runs only once the WebView is ready, so it runs after loadData below has already
        // been called.
        WebViewReady.listenOnUiThread(this, this::init);
        AndroidUtil.throttleFirstClick(titledLL.getCloseTv(), view -> finish());
        // The title-bar back area follows the same back-key steps as the hardware back key.
        AndroidUtil.throttleFirstClick(titledLL.getBackLL(), view ->handerBackKey());
        rlMain.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // Compares the root height with the main layout height. For example, at a density of 3
            // the 200dp threshold is 600px, so a root of 2400px over a layout of 1500px gives
            // 900px and counts as the keyboard being shown.
            int heightDiff = rlMain.getRootView().getHeight() - rlMain.getHeight();
            if (heightDiff > dpToPx(WebViewActivity.this, 200)) { // 软键盘显示
                isKeyboardShow = true;
            } else { // 软键盘隐藏
                isKeyboardShow = false;
            }
        });

        CMPStatusBarUtiles.setStatusBarBackgroundColor(this, R.color.white, true);
        loadData();
        FullScreenKeyBoardResizeHelper.assistActivity(this);
    }


    @Override
    public void onBackPressed() {
        handerBackKey();
    }

    @Override
    protected void createViews() {
        // The Cordova view is given match-parent size before being placed inside the layout's
        // webview container.
        appView.getView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.addView(appView.getView());
    }


    @Override
    public void init() {
        super.init();

    }

    @Override
    protected CordovaWebViewEngine makeWebViewEngine() {
        // Defaults to false when there is no Intent. Otherwise the "forceSystem" extra decides,
        // and the "thirdParty" extra is passed through to the engine as well.
        boolean isForceSystem = (false);
        if (getIntent() != null) {
            isForceSystem = getIntent().getBooleanExtra("forceSystem", false);
        }

        return CordovaWebViewImpl.createEngine(this, this.preferences, getIntent().getBooleanExtra("thirdParty", false), isForceSystem);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The page is told about the rotation through a JavaScript event only while the activity
        // is visible.
        if (isActivityVisible) {
            if (appView != null) {
                appView.loadUrl("javascript:cmp.event.trigger('CMPOrientationChange',document,{})");
            }
        }
        // Swaps the local rotate button's icon to match the new orientation, using the same two
        // drawables that showOrientationButton sets.
        if (showLocalOreintationButton && localOrientationButton != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                localOrientationButton.setImageResource(R.drawable.close_rotate);
            } else {
                localOrientationButton.setImageResource(R.drawable.switch_direction);
            }
        }
    }

    /**
     * Picks one of four launch modes from the Intent extras, in order: shortcut, push, H5, or
     * general. Every branch that loads a URL clears the WebView history right afterwards, so
     * canGoBack in handerBackKey does not step back into pages from an earlier load. A null Intent
     * loads nothing.
     */
    protected void loadData(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra("isShortcut") && intent.getBooleanExtra("isShortcut", false)) {
                // Shortcut and push launches both set orientation from the screen with false
                // before resolving the app module.
                M3OrientationControl.setOrientationByScreen(this, false);
                DesktopAppInfo desktopAppInfo = getDesktopAppInfo();
                if (desktopAppInfo != null) {
                    String path = MAppManager.getAppPath(desktopAppInfo.getAppId(), desktopAppInfo.getVersion()).getPath();
                    if (path != null) {
                        // Drops the first seven characters of the app path before the manifest is
                        // read from it. The unstripped path is still used to build the URL.
                        String substring = path.substring(7, path.length());
                        JSONObject manifest = null;
                        try {
                            manifest = ManifestUtile.getManifest(substring);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A manifest read failure shows a toast and stops without loading
                            // anything.
                            Toast.makeText(this, cordovaInterface.getActivity().getString(R.string.no_relevant_app), Toast.LENGTH_SHORT).show();
                            return;
                        }


                        if (manifest != null) {
                            // The entry URL is the app path joined with the manifest's entry.phone
                            // value.
                            String url = path + "/" + manifest.optJSONObject("entry").optString("phone");
                            handlerNativebanner(url);
                            loadUrl(url);
                            if (appView != null) {
                                appView.clearHistory();
                            }
                        }
                    } else {
                        CMPLog.e("打开应用快捷失败，加载不到对应模块");
                        Toast.makeText(this, cordovaInterface.getActivity().getString(R.string.file_path_empty), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, cordovaInterface.getActivity().getString(R.string.no_relevant_app), Toast.LENGTH_SHORT).show();
                }
                return;
            } else if (intent.hasExtra("isPush") && intent.getBooleanExtra("isPush", false)) {
                M3OrientationControl.setOrientationByScreen(this, false);
                isPush = true;
                PushMsgAppInfo pushMsgAppInfo = getPushMsgAppInfo();
                if (pushMsgAppInfo != null) {
                    String appId = pushMsgAppInfo.getAppId();
                    String version = pushMsgAppInfo.getVersion();
                    String path = MAppManager.getAppPath(appId, version).getPath();
                    if (path != null) {
                        String substring = path.substring(7, path.length());
                        JSONObject manifest = null;
                        try {
                            manifest = ManifestUtile.getManifest(substring);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this, cordovaInterface.getActivity().getString(R.string.read_manifest_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (manifest != null) {
                            // Push launches open the manifest's entry.handleRemoteNotifi page,
                            // passed through getM3LocalUrl with 1.
                            String url = M3UrlUtile.getM3LocalUrl(path + "/" + manifest.optJSONObject("entry").optString("handleRemoteNotifi"), 1);
                            handlerNativebanner(url);
                            loadUrl(url);
                            if (appView != null) {
                                appView.clearHistory();
                            }
                        }
                    } else {
                        // The toast text appends the app id and version so the missing module can
                        // be identified.
                        Toast.makeText(this, cordovaInterface.getActivity().getString(R.string.no_relevant_app) + appId + " " + version, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, cordovaInterface.getActivity().getString(R.string.no_relevant_app), Toast.LENGTH_SHORT).show();
                }
                return;
            } else if (intent.hasExtra("isH5")) {
                // 是否展示机器人
                if (intent.hasExtra("showrobort")) {
                    if (intent.getBooleanExtra("showrobort", false)) {
                        showRobortButton();
                    } else {
                        hideRobortButton();
                    }
                }
                String url = intent.getStringExtra("url");
                // If the replacement throws, a toast shows the exception text and the unreplaced
                // URL is still used.
                if (UrlInterceptParserUtil.shouldRepalceLoadUrl(url)) {
                    try {
                        url = UrlInterceptParserUtil.ReplaceLoadUrl(url);
                    } catch (Exception e) {
                        Toast.makeText(this, cordovaInterface.getActivity().getString(R.string.error) + e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }

                handlerNativebanner(url);
                // The title-bar visibility and orientation are taken from the URL before it is
                // validated. A null or empty URL then gets only an error toast.
                M3OrientationControl.setOrientation(this, url);

                if (url != null && !url.equals("")) {
                    loadUrl(url);
                    if (appView != null) {
                        appView.clearHistory();
                    }
                } else {
                    Toast.makeText(this, cordovaInterface.getActivity().getString(R.string.url_illegal_error), Toast.LENGTH_SHORT).show();
                }
                return;
            } else {
                // 是否展示机器人
                if (intent.hasExtra("showrobort")) {
                    if (intent.getBooleanExtra("showrobort", false)) {
                        showRobortButton();
                    } else {
                        hideRobortButton();
                    }
                }
                String url = intent.getStringExtra("url");
                String title = intent.getStringExtra("header");
                // useNativebanner is applied after handlerNativebanner, so the extra can force the
                // toolbar visible even when the URL's query does not ask for it, but it never
                // hides it.
                boolean useNativebanner = intent.getBooleanExtra("useNativebanner", false);
                boolean setLocalStorage = intent.getBooleanExtra("setLocalStorage", false);
                handlerNativebanner(url);
                if (useNativebanner) {
                    toolbar.setVisibility(View.VISIBLE);
                }
                M3OrientationControl.setOrientation(this, url);
                // The literal value "header" is treated the same as no title and leaves the
                // current title in place.
                if (title != null && !title.equals("") && !title.equals("header")) {
                    setTitle(title);
                }

                if (url != null && !url.equals("")) {
                    if (UrlInterceptParserUtil.shouldRepalceLoadUrl(url)) {
                        try {
                            url = UrlInterceptParserUtil.ReplaceLoadUrl(url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The progress animation is enabled for every URL except file URLs and the
                    // password-update page.
                    if (!url.startsWith("file") && !url.contains("udate-psw.html")) {
                        shouldShowProgress = true;
                    }
                    if (setLocalStorage) {
                        String historyData = null;
                        Uri uri = Uri.parse(url);
                        Set<String> queryParameterNames = uri.getQueryParameterNames();
                        if (queryParameterNames != null && queryParameterNames.size() > 0) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                for (String name : queryParameterNames) {
                                    String value = uri.getQueryParameter(name);
                                    jsonObject.put(name, value);
                                }
                                JSONObject jsonObject2 = new JSONObject();
                                jsonObject2.put("data", jsonObject);
                                historyData = jsonObject2.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (historyData != null) {
                            // Both values pass through toJsStringLiteral before they are placed
                            // inside the script. The page stores the history JSON under
                            // 'cmp-href-history' and then redirects to the real URL.
                            String html = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />" +
                                    "<script>localStorage.setItem('cmp-href-history'," + toJsStringLiteral(historyData) + ");" +
                                    "window.location.href=" + toJsStringLiteral(url) + ";</script>" +
                                    "</head><body></body></html>";
                            // The redirect page is rewritten into jump.html in the data cache on
                            // every such launch, and that file is loaded instead of the URL. The
                            // brace encoding below is not applied on this path.
                            File dataCache = FilePathUtils.getDataCache(this);
                            File file = new File(dataCache, "jump.html");
                            FileUtils.writeFile(file.getAbsolutePath(), html);
                            loadUrl("file://" + file.getAbsolutePath());
                            if (appView != null) {
                                appView.clearHistory();
                            }
                            return;
                        }
                    }

                    try {//把所有的大括号替换成%7B和%7D
                        // Braces are percent-encoded before loading. For example, "?q={x}" becomes
                        // "?q=%7Bx%7D".
                        url = url.replaceAll("\\{", "%7B");
                        url = url.replaceAll("\\}", "%7D");
                    } catch (Exception e) {
                    }

                    loadUrl(url);
                    if (appView != null) {
                        appView.clearHistory();
                    }
                }
            }

        }
    }

    /**
     * Reloads from the Intent the activity was started with. This is used both at creation and by
     * the refresh paths.
     */
    protected void loadData() {
        loadData(getIntent());
    }

    private static String toJsStringLiteral(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('\'');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * Intent extra names read from results of REQUSTCODE_WEBVIEW requests: the JavaScript function
     * to call and its argument data.
     */
    private static final String FUNCTION_KEY = "jsFunctionName";
    private static final String PARMA_KEY = "jsFunctionData";
    private static final int REQUSTCODE_WEBVIEW = 9876;
    /**
     * 打开快捷方式得到应用的模块
     *
     * @return 应用对象
     */
    private static DesktopAppInfo getDesktopAppInfo() {
        // Only IndexOutOfBoundsException is caught here. In that case, or when there is no server
        // info, the result is null and loadData shows a toast.
        try {
            ServerInfo sinfo = ServerInfoManager.getServerInfo();
            if (sinfo != null) {
                return sinfo.getHandleDesktopAppInfo();
            }
        } catch (IndexOutOfBoundsException ex) {
            CMPLog.e("未找到快捷方式的应用模块");
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 得到处理推送消息的应用模块
     *
     * @return 应用对象
     */
    private static PushMsgAppInfo getPushMsgAppInfo() {
        // Same lookup pattern as getDesktopAppInfo, but for the module that handles push messages.
        // It returns null on failure or when there is no server info.
        try {
            ServerInfo sinfo = ServerInfoManager.getServerInfo();
            if (sinfo != null) {
                return sinfo.getHandlePushMsgAppInfo();
            }
        } catch (IndexOutOfBoundsException ex) {
            CMPLog.e("未找到处理消息的应用模块");
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {// 通过intent.get值获取startActivityForResult的返回值
        super.onActivityResult(requestCode, resultCode, intent);

        // Result codes above 20000 close a chain of pages one level at a time. For example, 20003
        // makes this page return 20002 and finish, its opener returns 20001, the next returns
        // 20000, and the page that finally receives 20000 runs the reload and fire step below.
        if (resultCode > 20000) {
            // 逐级关闭页面，每关闭一层结果码减一
            setResult(resultCode - 1, intent);
            finish();
            return;
        } else if (resultCode == 20000) {
            if (intent == null) {
                return;
            }
            // A 20000 result may reload a given URL and, when fireData is present, pass fireType
            // and fireData to the registered WebView listeners. A null Intent is ignored.
            boolean isReloadUrl = intent.getBooleanExtra("isReloadUrl", false);
            if (isReloadUrl) {
                String url = intent.getStringExtra("url");
                loadUrl(url);
            }
            String fireType = intent.getStringExtra("fireType");
            String fireData = intent.getStringExtra("fireData");
            if (fireData != null) {
                CMPWebviewListenerManager.run(fireType, fireData);
            }
        } else if (requestCode == REQUSTCODE_WEBVIEW && resultCode == RESULT_OK) {
            // For a successful REQUSTCODE_WEBVIEW result, the named JavaScript function is called.
            // Nothing is called when no function name is returned.
            String functionName = intent.getStringExtra(FUNCTION_KEY);
            String parmaStr = intent.getStringExtra(PARMA_KEY);
            String param = parmaStr;
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(parmaStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (functionName != null) {
                if (parmaStr != null) {
                    if (jsonArray != null) {
                        param = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            param += jsonArray.optString(i);
                            if (i == jsonArray.length() - 1) {
                                //最后一个不加
                            } else {
                                param += ",";
                            }
                        }
                    }
                    String loadUrl = "javascript:" + functionName + "(" + toJsStringLiteral(param) + ")";
                    appView.loadUrl(loadUrl);
                } else {
                    // With no data, the function is called with no arguments.
                    String loadUrl = "javascript:" + functionName + "()";
                    appView.loadUrl(loadUrl);
                }
            }
        }
    }

    @Override
    public void refresh() {
        // Reloads only when the network type is not "none", and waits until the WebView is ready.
        String networkType = ConnectionManager.getCmpNetinfo().getNetworkType();
        if (!networkType.equals("none")) {
            WebViewReady.listenOnUiThread(this, this::loadData);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the requested orientation is BEHIND, the same value is requested again on every
        // resume.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }
    }

    @Override
    public Object onMessage(String id, Object data) {
        super.onMessage(id, data);
        if (appView == null) {
            return true;
        }
        if ("h5Back".endsWith(id)) {
            finish();
        } else if ("h5Refresh".equals(id)) {
            // Same network check as refresh, but the reload is posted straight to the UI thread.
            String networkType = ConnectionManager.getCmpNetinfo().getNetworkType();
            if (!networkType.equals("none")) {
                runOnUiThread(this::loadData);
            }
        } else if ("onPageFinished".endsWith(id)) {
            // Cancelling the previous timer means that quick repeated page-finished messages
            // update the title only once, 300ms after the last one. delayBack is also cleared at
            // once, instead of waiting for the 800ms timer from onPageStarted.
            if (timer != null) {
                timer.cancel();
            }
            delayBack = false;
            timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Checked both on the timer thread and again on the UI thread, because the
                    // WebView may go away in between.
                    if (appView == null) {
                        return;
                    }
                    runOnUiThread(() -> {
                        if (appView == null) {
                            return;
                        }
                        final String h5Title = appView.getTitle();
                        if (TextUtils.isEmpty(h5Title)) {
                            setTitle("");
                        } else {
                            // Titles that are empty or contain ".html" are shown as blank.
                            if (h5Title.toLowerCase().contains(".html")) {
                                setTitle("");
                            } else {
                                setTitle(h5Title);
                            }
                        }
                        if (!isCMPSetClose) {
                            // Unless the page has taken over the buttons, the close button appears
                            // once the history index is at least 1, meaning there is a page to go
                            // back past.
                            int currIndex = appView.getCurrIndex();
                            if (currIndex >= 1) {
                                titledLL.setCloseVisible(true);
                            } else {
                                titledLL.setCloseVisible(false);
                            }
                        }
                    });
                }
            }, 300);
            if (shouldShowProgress) {
                // Finishes the bar quickly on the shared progress timer by adding 5 every 10ms.
                // From 0 that reaches 100 in about 20 ticks, or 200ms. This task and the slower
                // onPageStarted task both add to curProgress, and only this task hides the bar.
                progressTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        curProgress += 5;
                        if (curProgress >= 100) {
                            cancel();
                            runOnUiThread(() -> {
                                        progress.setVisibility(View.GONE);
                                    }
                            );
                        }
                        progress.setProgress((int) curProgress);
                    }

                }, 10, 10);
            }
            return true;
        } else if ("showProgress".equals(id)) {
            runOnUiThread(() -> {
                        // The animated setProgress overload exists only from API 24, so older
                        // versions set the value directly.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            progress.setProgress(((int) data), true);
                        } else {
                            progress.setProgress(((int) data));
                        }
                        progress.setVisibility(View.VISIBLE);
                    }
            );
        } else if ("onDownloadFinish".equals(id)) {
            runOnUiThread(() -> {
                        progress.setVisibility(View.GONE);
                    }
            );
        } else if ("setNavigationBarHidden".equals(id)) {
            runOnUiThread(() -> {
                        // The data value is 0 to 3. 0 hides the toolbar and any other value shows
                        // it, 2 or 3 lets the bar slide in while hidden, and 1 or 3 shows the bar
                        // with no animation. For example, 2 gives a visible toolbar with sliding
                        // on and no instant show.
                        toolbar.setVisibility((((Integer) data) == 0) ? View.GONE : View.VISIBLE);
                        titledLL.setSlideShowWhenHide(((Integer) data == 2) || (((Integer) data == 3)));
                        titledLL.showTitleBarNoAnim(((Integer) data == 3) || (((Integer) data == 1)));
                    }
            );
        } else if ("setTitle".equals(id)) {
            runOnUiThread(() -> {
                        // Marks that the page controls the header, which turns off the
                        // close-button update in onPageFinished.
                        isCMPSetClose = true;
                        setTitle(data.toString());
                    }
            );
            return true;
        } else if ("setBackButtonStyle".equals(id)) {
            runOnUiThread(() -> {
                        isCMPSetClose = true;
                        // "1" turns the back button into a close icon with close text. Any other
                        // value restores the normal back icon and text.
                        if (data.toString().equals("1")) {
                            titledLL.getBackIv().setImageResource(R.drawable.ic_common_close);
                            titledLL.getBackTv().setText(R.string.common_close);
                        } else {
                            titledLL.getBackIv().setImageResource(R.drawable.title_back);
                            titledLL.getBackTv().setText(R.string.common_back);
                        }
                    }
            );
        } else if ("setCloseButtonHidden".equals(id)) {
            runOnUiThread(() -> {
                        isCMPSetClose = true;
                        // Only the exact string "true" hides the close button. Any other value
                        // shows it.
                        titledLL.setCloseVisible(!data.toString().equals("true"));
                    }
            );
        } else if ("onPageStarted".equals(id)) {
            // Restarts the bar from 0 and slows the growth as it climbs: 1.0 per 50ms tick up to
            // 50, then 0.7 up to 75, then 0.4. That is about 50, 35 and 62 ticks, so the bar
            // reaches 100 only after roughly 7 seconds unless onPageFinished pushes it sooner.
            if (shouldShowProgress) {
                curProgress = 0;
                progress.setProgress((int) curProgress);
                runOnUiThread(() -> progress.setVisibility(View.VISIBLE));
                progressTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        curProgress += curProgress > 50 ? (curProgress > 75 ? 0.4 : 0.7) : 1.0;
                        if (curProgress >= 100) {
                            cancel();
                        }
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            progress.setProgress((int) curProgress, true);
                        } else {
                            progress.setProgress((int) curProgress);
                        }
                    }

                }, 50, 50);
            }
            // Back presses are ignored for 800ms after a page starts, or until onPageFinished
            // clears the flag, whichever comes first. Each start schedules its own new Timer.
            delayBack = true;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    delayBack = false;
                }
            }, 800);
            // 添加右上角按钮
        } else if ("addRightButton".equals(id)) {
            runOnUiThread(() -> {
                        JSONArray array;
                        // Accepts either an array of button specs or a single object, which is
                        // wrapped into a one-item array. Any other data type leaves the buttons
                        // unchanged.
                        if (data instanceof JSONArray) {
                            array = (JSONArray) data;
                        } else if (data instanceof JSONObject) {
                            array = new JSONArray();
                            array.put(data);
                        } else {
                            return;
                        }
                        // Existing right buttons are removed first, so each message replaces the
                        // whole set.
                        titledLL.getRightLL().removeAllViews();
                        for (int i = 0; i < array.length(); i++) {
                            View rightButton = null;
                            JSONObject obj;
                            try {
                                obj = (JSONObject) array.get(i);
                                String type = obj.optString("type");
                                // Only "text" and "image" types create a view. Any other type
                                // leaves rightButton null and the loop continues with the next
                                // spec.
                                switch (type) {
                                    case "text":
                                        rightButton = titledLL.getRightTvInstance();
                                        try {
                                            ((TextView) rightButton).setText(obj.optString("text"));
                                            // textColor goes through Color.parseColor. A bad color
                                            // string throws, which is swallowed and leaves the
                                            // rest of the text styling unapplied.
                                            String textColor = obj.optString("textColor");
                                            if (!TextUtils.isEmpty(textColor)) {
                                                int color = Color.parseColor(textColor);
                                                ((TextView) rightButton).setTextColor(color);
                                            }

                                            // textSize is in sp, and a missing or non-positive
                                            // value keeps the default size.
                                            int textSize = obj.optInt("textSize");
                                            if (textSize > 0) {
                                                ((TextView) rightButton).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                                            }
                                        } catch (Exception e) {
                                        }
                                        break;
                                    case "image":
                                        rightButton = titledLL.getRightIvInstance();
                                        try {
                                            String imgUrl = obj.optString("imageUrl");

                                            try {
                                                // The image URL may be rewritten the same way as
                                                // page URLs, and a failed rewrite keeps the original
                                                // URL.
                                                if (UrlInterceptParserUtil.shouldRepalceLoadUrl(imgUrl)) {
                                                    imgUrl = UrlInterceptParserUtil.ReplaceLoadUrl(imgUrl);
                                                }
                                            } catch (Exception e) {
                                            }
                                            GlideUtils.loadWithSession(getOriginalContext(), imgUrl, null, (ImageView) rightButton, false, true, null);
                                        } catch (Exception e) {
                                        }
                                        break;
                                }
                                if (rightButton != null) {
                                    titledLL.getRightLL().addView(rightButton);
                                } else {
                                    continue;
                                }
                                try {
                                    // A button is clickable only if its spec has an id. A click
                                    // sends a CMPHeaderEventTrigger event carrying that id back to
                                    // the page.
                                    final String id1 = obj.optString("id");
                                    if (!StringUtils.isEmpty(id1)) {
                                        AndroidUtil.throttleFirstClick(rightButton, view -> {
                                            appView.loadUrl("javascript:cmp.event.trigger('CMPHeaderEventTrigger',document,{id: '" + id1 + "'})");
                                        });
                                    }
                                } catch (Exception e) {
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        titledLL.dealTitlePaddingVisiables();
                    }
            );
            // 添加左上角按钮
        } else if ("addLeftButton".equals(id)) {
            runOnUiThread(() -> {
                        // The data must be a list of LeftButtonParams. Existing child views are
                        // reused by position, extra children beyond the list size are removed, and
                        // missing ones are created.
                        leftParams = (ArrayList<LeftButtonParams>) data;
                        //删除多于项
                        while (titledLL.getLeftLL().getChildCount() > leftParams.size()) {
                            titledLL.getLeftLL().removeViewAt(leftParams.size());
                        }
                        for (int i = 0; i < leftParams.size(); i++) {
                            LeftButtonParams params = leftParams.get(i);
                            if (titledLL.getLeftLL().getChildCount() > i) {
                                params.setButtonView((TextImageView) titledLL.getLeftLL().getChildAt(i));
                            } else {
                                params.setButtonView(LeftButtonParams.getLeftInstance(getOriginalContext()));
                                titledLL.getLeftLL().addView(params.getButtonView());
                            }
                            // Every button starts unselected when the list is applied.
                            params.setSelected(false, false);
                            if (params.getButtonView() != null) {
                                String id1 = params.getId();
                                if (!StringUtils.isEmpty(id1)) {
                                    AndroidUtil.throttleFirstClick(params.getButtonView(), view -> {
                                        // A click on an already-selected button sends no event.
                                        // Then exactly the buttons whose id equals the clicked id
                                        // are marked selected, and a button with a null id is
                                        // never selected.
                                        if (!params.getButtonView().isStateSelected) {
                                            appView.loadUrl("javascript:cmp.event.trigger('CMPHeaderEventTrigger',document,{id: '" + id1 + "'})");
                                        }
                                        for (LeftButtonParams leftButtonParams : leftParams) {
                                            leftButtonParams.setSelected(leftButtonParams.getId() != null && leftButtonParams.getId().equals(params.getId()), true);
                                        }
                                    });
                                }
                            }
                        }
                        // Back and close are made INVISIBLE rather than GONE, so they stop showing
                        // but still take up their place in the title bar.
                        if (titledLL.getBackLL().getVisibility() == View.VISIBLE) {
                            titledLL.getBackLL().setVisibility(View.INVISIBLE);
                        }
                        if (titledLL.getCloseTv().getVisibility() == View.VISIBLE) {
                            titledLL.getCloseTv().setVisibility(View.INVISIBLE);
                        }
                        titledLL.dealTitlePaddingVisiables();
                    }
            );
            // 激活指定按钮
        } else if ("activeLeftButton".equals(id)) {
            runOnUiThread(() -> {
                        if (leftParams == null) {
                            return;
                        }
                        String dataId = null;
                        try {
                            JSONObject json = (JSONObject) data;
                            // optString returns an empty string for a missing id, so dataId is
                            // null only when data is not a JSONObject. An id that matches no
                            // button does nothing.
                            dataId = json.optString("id");
                        } catch (Exception e) {
                        }
                        if (dataId == null) return;
                        for (LeftButtonParams param : leftParams) {
                            if (dataId.equals(param.getId())) {
                                // Clicking the matching button goes through the same handler as a
                                // user tap, including sending the event and changing the
                                // selection.
                                param.getButtonView().performClick();
                            }
                        }
                    }
            );
            // 重置、删除按钮
        } else if ("resetTitle".equals(id)) {
            runOnUiThread(() -> {
                        leftParams = new ArrayList<>();
                        titledLL.reset();
                    }
            );
        } else if ("setTitleBarDefaultStyle".equals(id)) {
            runOnUiThread(() -> {
                        try {
                            JSONObject json = (JSONObject) data;
                            // Either color may be left out or empty, and then only the other one
                            // is changed.
                            String backgroundColor = json.optString("backgroundColor");
                            String color = json.optString("color");
                            if (!StringUtils.isEmpty(backgroundColor)) {
                                titledLL.setDefBgColor(backgroundColor);
                            }
                            if (!StringUtils.isEmpty(color)) {
                                titledLL.setDefTextColor(color);
                            }
                        } catch (Exception e) {
                        }
                    }
            );

        }
        return null;
    }

    /**
     * Debounce timer for the post-load title and close-button update. It is replaced on each
     * onPageFinished.
     */
    Timer timer;
    /**
     * True during the guard window after a page starts. It is read by dispatchKeyEvent and
     * handerBackKey and written from timer threads.
     */
    private boolean delayBack = false;
    /**
     * Shared by both progress tasks, which add to it from the progress timer thread. It is reset
     * to 0 by onPageStarted.
     */
    float curProgress;
    ProgressBar progress;
    private RelativeLayout rlMain;
    /**
     * Last title requested. The delayed setter reads it when it runs, so the newest value wins.
     */
    private String cacheTitle = "";
    private Disposable cacheDisposable;
    /**
     * The title must not be null. A repeat of the cached title is skipped unless it contains
     * "http". Each call cancels the pending update and schedules a new one 80ms later, so a burst
     * of calls shows only the last title, trimmed.
     */
    protected void setTitle(String title1) {
        if (!title1.contains("http")) {//包含http的title不做是否重复设置的判断
            if (cacheTitle.equals(title1)) {
                return;
            }
        }
        cacheTitle = title1;
        if (cacheDisposable != null && !cacheDisposable.isDisposed()) {
            cacheDisposable.dispose();
        }
        //延迟设置title，连续设置时只生效最后一次
        cacheDisposable = AndroidUtil.delayThenRunOnUiThreadWithRet(80, () -> {
            titledLL.getTitleTv().setText(cacheTitle.trim());
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Back handling through this callback follows the same steps as the hardware back key.
        setLimitedCallBack(this::handerBackKey);

    }

    /**
     * A single Timer runs its tasks one after another on one background thread, so the two
     * progress tasks never run at the same moment.
     */
    private Timer progressTimer = new Timer();

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this cancel, scheduling on this timer throws IllegalStateException, so page
        // messages must not start progress tasks after destruction.
        progressTimer.cancel();
    }

    private MoveImageView robort;

    @Override
    public void showRobortButton() {
        super.showRobortButton();
        robort.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRobortButton() {
        super.hideRobortButton();
        robort.setVisibility(View.GONE);
    }

    private boolean showLocalOreintationButton = false;

    // 切换屏幕方向
    protected void showOrientationButton() {
        // Does nothing before the title bar exists. Each call adds another rotate button instance
        // to the right area.
        if (titledLL != null) {
            showLocalOreintationButton = true;
            localOrientationButton = titledLL.getRightIvInstance();

            localOrientationButton.setImageResource(R.drawable.switch_direction);
            localOrientationButton.setColorFilter(ThemeColor.getThemeColor());
            titledLL.getRightLL().setVisibility(View.VISIBLE);
            titledLL.getRightLL().addView(localOrientationButton);
            titledLL.setVisibility(View.VISIBLE);
            WebViewActivity activity = this;
            // The click requests the opposite of the current orientation. The icon is then swapped
            // in onConfigurationChanged.
            localOrientationButton.setOnClickListener(view -> {
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    OrientationControl.routeScreenOrientation(activity, "portrait");
                } else {
                    OrientationControl.routeScreenOrientation(activity, "landscape");
                }
            });
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the guard window is open, both down and up events for the back key are consumed
        // before they reach the activity.
        if (delayBack && event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Back handling runs in this order: finish if there is no WebView, close the keyboard if it is
     * shown, let a page backbutton listener handle it, let the H5 back handler take it, ignore it
     * during the guard window, and otherwise go back in history or finish when there is none.
     */
    protected void handerBackKey() {
        if (appView == null) {
            finish();
            return;
        }
        if (isKeyboardShow) {
            hideKeyboard();
            return;
        }
        if (appView.isButtonPlumbedToJs(android.view.KeyEvent.KEYCODE_BACK)) {
            // Send a back event to the WebView, unless it has no listeners
            // registered for the event.
            appView.sendJavascriptEvent("backbutton");
            return;
        }

        if (handleH5BackClick()) {//H5处理返回事件
            return;
        }


        if (delayBack) {
            return;
        }

        // Handle the back button
        if (appView.canGoBack()) {
            appView.backHistory();
        } else {
            finish();
        }
    }

    /**
     * The title bar is shown only when the URL's useNativebanner query value is exactly "1". Any
     * other value, no query, or a parse error hides it.
     */
    protected void handlerNativebanner(String url) {
        try {
            Uri uri = Uri.parse(url);
            String fromNative = uri.getQueryParameter("useNativebanner");
            if ("1".equals(fromNative)) {
                toolbar.setVisibility(View.VISIBLE);
            } else {
                toolbar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            toolbar.setVisibility(View.GONE);
        }
    }

    private void hideKeyboard() {
        // Uses the focused view's window token. With no focused view, nothing is hidden.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Converts using the display density. For example, 200dp at density 2.75 gives 550px.
     */
    public float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * True by default. When it is set to false, session-invalid alerts for this activity are not
     * shown.
     */
    private boolean showInvalidDialog = true;

    @Override
    public void showSessionInvalidAlert(CMPDialogEntity cmpDialogEntity) {
        if (showInvalidDialog) {
            super.showSessionInvalidAlert(cmpDialogEntity);
        }
    }

    public void setShowInvalidDialog(boolean showInvalidDialog) {
        this.showInvalidDialog = showInvalidDialog;
    }

}
