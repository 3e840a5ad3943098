/*
 * Hosts a bridged web view and keeps a stack of StackPageInfo pages, loading the top page's URL
 * with a webviewId query parameter added. Messages from the page arrive in onMessage and drive the
 * native title bar: title text, bar visibility, left and right buttons and status bar style.
 * Header button clicks go back to the page as CMPHeaderEventTrigger JavaScript events. Back
 * handling tries the page's own handler first, then web history, then removes the fragment through
 * registered PopPageListeners or by finishing a non-main activity. loadFromPad turns Intent extras
 * into a StackPageInfo that loadInside loads. Bursts of page-finished events are collapsed by a
 * Timer that runs PageFinishedTask 300 ms after the last one.
 */
package com.rentedex.cmp.ui.main.ftagment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cmp.jsbridge.BridgeFragment;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.extentions.AndroidKt;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.CMPStatusBarUtiles;
import com.rentedex.cmp.common.utils.FileUtils;
import com.rentedex.cmp.common.utils.FullScreenKeyBoardResizeHelper;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.common.utils.StringUtils;
import com.rentedex.cmp.common.utils.ThemeColor;
import com.rentedex.cmp.common.utils.UrlUtils;
import com.rentedex.cmp.common.view.TextImageView;
import com.rentedex.cmp.libCommonTitle.TitledLinearLayout;
import com.rentedex.cmp.lib_http.utile.GlideUtils;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.DesktopAppInfo;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.entity.StackPageInfo;
import com.rentedex.cmp.m3_base.manager.CMPWebviewListenerManager;
import com.rentedex.cmp.m3_base.manager.MAppManager;
import com.rentedex.cmp.m3_base.utils.FilePathUtils;
import com.rentedex.cmp.m3_base.utils.M3OrientationControl;
import com.rentedex.cmp.m3_base.utils.ManifestUtile;
import com.rentedex.cmp.m3_base.utils.UrlInterceptParserUtil;
import com.rentedex.cmp.ui.LeftButtonParams;
import com.rentedex.cmp.ui.main.MainActivity;
import com.rentedex.cmp.ui.main.PadMainActivity;
import com.rentedex.cmp.ui.main.utile.NavBarUtile;
import com.rentedex.uc.utils.CMPLog;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.cordova.WebViewReady;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentWeb extends BridgeFragment{

    /**
     * The inflated root is kept across onCreateView calls and reused unless onDestroy has set
     * destroyed.
     */
    protected View view = null;
    protected RelativeLayout relativeLayout;
    protected TitledLinearLayout titledLL;
    /**
     * The top entry is the current page; onCreateView, popPage, getParams and getBackParams all
     * read it with peek.
     */
    protected Stack<StackPageInfo> pageInfoStack = new Stack<>();
    /**
     * Set when another activity is started and consumed once by compareAndSet in
     * handleUserVisibleHint, so only the first appearance afterwards reports a return.
     */
    private AtomicBoolean nextResumeFromBack = new AtomicBoolean(false);
    /**
     * The last list given by addLeftButton; activeLeftButton and the left-button click handlers
     * search it by id.
     */
    private ArrayList<LeftButtonParams> leftParams;
    private boolean showLocalOreintationButton;
    private ImageView localOrientationButton;
    /**
     * null means no preference from the page; handleStatusBar then treats the status bar as light.
     */
    private Boolean  statusBarIsLight;
    /**
     * The last title accepted by setTitle, used to skip repeated identical titles.
     */
    private String cacheTitle = "";
    /**
     * The pending delayed title write; disposing it before each new write means only the latest
     * request reaches the TextView.
     */
    private Disposable cacheDisposable;
    /**
     * Set in onDestroy so the next onCreateView inflates a new layout instead of reusing the old
     * view.
     */
    private boolean destroyed;

    /**
     * Returns the fragment to an empty state so it can be reused: stack, left buttons, status bar
     * style and pop listeners are cleared at once, while the web view teardown and title reset are
     * posted to the UI thread because they touch views.
     */
    public void reSet() {
        pageInfoStack.clear();
        if (leftParams != null)
            leftParams.clear();
        statusBarIsLight = null;
        onRootRemoveNotifiers.clear();;
        setLocked(false);
        AndroidKt.runOnUiThread(this, () -> {
            if (appView != null){
                appView.handleDestroy();
                if (appView.getView() != null && appView.getView().getParent()!=null)
                    ((ViewGroup) appView.getView().getParent()).removeAllViews();
                // Nulling appView makes onMessage, isCurRootPage and handerBackKey take their
                // no-web-view paths.
                appView = null;
            }
            titledLL.reset();
            setTitle("", false);
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view may still be attached to its previous container, and Android allows only
        // one parent per View, so it is detached in the else branch before being returned.
        if (view == null || destroyed) {
            view = inflater.inflate(R.layout.fragmentweb, container, false);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.fragmentWebview);
            titledLL = (TitledLinearLayout) view;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            // The title bar back button uses the same handlePhysicalBack path as the hardware back
            // key.
            AndroidUtil.throttleFirstClick(titledLL.getBackLL(),v -> handlePhysicalBack());
            // The bold 20sp title style applies only when versionCompare accepts V_7_0_SP3.
            if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_0_SP3)) {
                titledLL.getTitleTv().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                titledLL.getTitleTv().setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
            }
        } else {
            ViewParent parent = view.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(view);
            }
        }
        destroyed = false;
        WebViewReady.listenOnUiThread(this, () -> init());
        // When the view is recreated, the page that was on top of the stack is loaded again with
        // the title bar visibility it asked for.
        if (pageInfoStack.size() > 0) {
            loadUrl(pageInfoStack.peek().getUrl());
            this.setTitleVisibility(pageInfoStack.peek().isUserNativebanner());
        }
        if (getActivity() instanceof PadMainActivity) {
            FullScreenKeyBoardResizeHelper.assistRoot(view);
        }
        handleStatusBar();
        return view;
    }

    @Nullable
    @Override
    public View getFakeStatus() {
        // Returns null until onCreateView has inflated the title layout.
        return titledLL == null ? null : titledLL.getFakeStatusBar();
    }

    @Override
    protected void createViews() {
        appView.getView().setBackgroundColor(Color.parseColor("#ffffff"));
        relativeLayout.removeAllViews();
        relativeLayout.addView(appView.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Returning false leaves the touch to the web view; the listener only moves focus to it,
        // for example so that input fields in the page can take keyboard focus.
        appView.getView().setOnTouchListener((view, motionEvent) -> {
            if (!view.isFocused())  view.requestFocus();
            return false;
        });
    }
    
    @Override
    public void startActivity(Intent intent, @android.support.annotation.Nullable Bundle options) {
        // Marks the next appearance as a return from another activity, for webViewDidAppear.
        nextResumeFromBack.set(true);
        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        nextResumeFromBack.set(true);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void handleUserVisibleHint(boolean visible) {
        super.handleUserVisibleHint(visible);
        if (visible) {
            CMPWebviewListenerManager.webViewDidAppear(appView, nextResumeFromBack.compareAndSet(true, false) ? 1 : 0);
            if (appView != null) {
                if (getActivity() instanceof PadMainActivity)
                    appView.loadUrl("javascript:cmp.event.trigger('CMPOrientationChange',document,{})");
            }
        } else {
            CMPWebviewListenerManager.webViewDidDisAppear(appView);
        }
    }

    /**
     * Holds the pending page-finished task so each new page-finished event can cancel it.
     */
    Timer timer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public void loadUrl(String url) {
        getWebViewId(webViewId -> {
            titledLL.reset();
            super.loadUrl(UrlUtils.splicingUrl(url, "webviewId", webViewId));
        });
    }

    @Override
    public void displayError(final String title, final String message, final String button, final boolean exit) {
        if (getActivity() == null) {
            return;
        }
        // Kept in me because inside the anonymous Runnable and listener, this refers to those
        // objects and not to the fragment.
        final FragmentWeb me = this;
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AlertDialog.Builder dlg = new AlertDialog.Builder(me.getActivity());
                    dlg.setMessage(message);
                    dlg.setTitle(title);
                    dlg.setCancelable(false);
                    dlg.setPositiveButton(button,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (exit && me.getActivity() != null) {
                                        popPage(1, "", true ,true);
                                    }
                                }
                            });
                    dlg.create();
                    dlg.show();
                } catch (Exception e) {
                    popPage(1, "", true,true);
                }
            }
        });
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handleFakeStatusBar();
        if (visible && appView != null)
            appView.loadUrl("javascript:cmp.event.trigger('CMPOrientationChange',document,{})");
        if (showLocalOreintationButton && localOrientationButton != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                localOrientationButton.setImageResource(R.drawable.close_rotate);
            }else {
                localOrientationButton.setImageResource(R.drawable.switch_direction);
            }
        }
    }

    /**
     * Dispatches page messages by name. It returns null when there is no web view or activity, and
     * for names without a return true branch. View changes are posted through runOnUiThread.
     */
    public Object onMessage(String name, Object data) {
        super.onMessage(name, data);
        if (appView == null || getActivity() == null) return null;

        // Each event cancels the pending timer and schedules a new one, so a burst runs
        // PageFinishedTask once; events at 0 ms and 200 ms give a single run at about 500 ms.
        if ("onPageFinished".endsWith(name)){
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new PageFinishedTask(FragmentWeb.this), 300);
            return true;
        } else if ("setTitle".equals(name)) {
            // ignoreIfNull is false here, so an empty title from the page clears the title text.
            AndroidKt.runOnUiThread(this, () -> setTitle(data.toString(), false));
            return true;
        } else if ("showTitle".equals(name)){
            AndroidKt.runOnUiThread(this, ()->setTitleVisibility((Boolean)data));
            return true;
        } else if ("switchFullScreenMode".equals(name)) {
            // On a pad, full screen is switched only when this fragment is outside the list area;
            // the message counts as handled either way.
            if (getActivity() instanceof PadMainActivity && !((PadMainActivity) getActivity()).isFragmentInListArea(FragmentWeb.this)) {
                AndroidKt.runOnUiThread(this, ()-> ((PadMainActivity) getActivity()).switchFullScreen((Boolean) data));
            }
            return true;
        } else if ("setNavigationBarHidden".equals(name)) {
            AndroidKt.runOnUiThread(this, () -> {
                // The integer is a mode: 0 hides the bar, 2 or 3 let it slide in when hidden, 1 or
                // 3 show it without animation. For 3 the bar is visible, slides when hidden and
                // appears at once; for 0 it is gone, with both flags false.
                titledLL.getTitleBar().setVisibility(((Integer) data) == 0 ? View.GONE : View.VISIBLE);
                titledLL.setSlideShowWhenHide(((Integer) data) == 2 || ((Integer) data) == 3);
                titledLL.showTitleBarNoAnim(((Integer) data) == 3 || ((Integer) data) == 1);
            });
            return true;
        } else if ("addRightButton".equals(name)) {
            // Accepts one button object or an array of them; any other data type returns early and
            // leaves the current buttons. Otherwise the right area is cleared first, so each call
            // replaces the whole set.
            AndroidKt.runOnUiThread(this, ()-> {
                JSONArray rightButtonArrays = null;
                if (data instanceof JSONArray) {
                    rightButtonArrays = (JSONArray) data;
                } else if (data instanceof JSONObject) {
                    rightButtonArrays = new JSONArray();
                    rightButtonArrays.put(data);
                } else {
                    return;
                }
                titledLL.getRightLL().removeAllViews();
                for (int iButton = 0; iButton < rightButtonArrays.length(); iButton++) {
                    try {
                        JSONObject jsonObject = (JSONObject) rightButtonArrays.get(iButton);
                        View addedView = null;
                        // Unknown or missing types produce no view, and the continue below skips
                        // them.
                        switch (jsonObject.optString("type")) {
                            case "text":
                                TextView cacheTv = titledLL.getRightTvInstance();
                                addedView = cacheTv;
                                try {
                                    cacheTv.setText(jsonObject.optString("text"));
                                    // Color.parseColor throws on an empty or invalid color.
                                    // Because the catch covers the whole block, the text is still
                                    // set but both color and size keep their defaults.
                                    int tColor = Color.parseColor(jsonObject.optString("textColor"));
                                    cacheTv.setTextColor(tColor);
                                    int tSize = jsonObject.optInt("textSize");
                                    if (tSize > 0)
                                        cacheTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,tSize);
                                }catch (Exception ignored){}
                                break;

                            case "image":
                                ImageView cacheIv = titledLL.getRightIvInstance();
                                addedView = cacheIv;
                                try {
                                    String imageUrl = jsonObject.optString("imageUrl");
                                    try {
                                        // The image URL may be rewritten by
                                        // UrlInterceptParserUtil; if that throws, the original URL
                                        // is loaded.
                                        if (UrlInterceptParserUtil.shouldRepalceLoadUrl(imageUrl)) {
                                            imageUrl = UrlInterceptParserUtil.ReplaceLoadUrl(imageUrl);
                                        }
                                    }catch (Exception ignored){ }
                                    GlideUtils.loadWithSession(getContext(), imageUrl, null, cacheIv, false, true, null);
                                }catch (Exception ignored){}
                                break;
                            default:
                                break;
                        }
                        if (addedView == null) {
                            continue;
                        }
                        // When the tab setting shows apps, new buttons go before the last existing
                        // child. With 2 children the index is 1; with 1 or 0 children it becomes
                        // 0.
                        if (NavBarUtile.staticTabSetting != null && NavBarUtile.staticTabSetting.isShowApps()) {
                            int addIndex = titledLL.getRightLL().getChildCount()-1;
                            titledLL.getRightLL().addView(addedView,addIndex > 0 ? addIndex : 0);
                        }else {
                            titledLL.getRightLL().addView(addedView);
                        }
                        try {
                            String id = jsonObject.optString("id");
                            // A button with an id sends CMPHeaderEventTrigger with that id when
                            // clicked; a button without an id gets no click handler.
                            if (!StringUtils.isEmpty(id))
                                AndroidUtil.throttleFirstClick(addedView, view ->
                                appView.loadUrl("javascript:cmp.event.trigger('CMPHeaderEventTrigger',document,{id: '" + id + "'})"));
                        }catch (Exception ignore){}
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reapplies the bar's current visibility through setTitleVisibility, then lets the
                // title bar recompute its title padding for the new buttons.
                setTitleVisibility(titledLL.getTitleBar().getVisibility() == View.VISIBLE);
                titledLL.dealTitlePaddingVisiables();
            });

        } else if ("addLeftButton".equals(name)) {
            AndroidKt.runOnUiThread(this, ()-> {
                // data must be an ArrayList of LeftButtonParams; the button views are attached to
                // these params objects.
                leftParams = (ArrayList<LeftButtonParams>) data;
                // remove surplus buttons from the end so indices stay valid
                for (int i = titledLL.getLeftLL().getChildCount() - 1; i >= leftParams.size(); i--){
                    titledLL.getLeftLL().removeViewAt(i);
                }

                // Existing children are reused by index and new views are created past the end, so
                // the left area ends with exactly one child per param. For example, 3 children and
                // 2 params: index 2 is removed above and indices 0 and 1 are reused.
                for (int i = 0; i < leftParams.size(); i++) {
                    final LeftButtonParams params = leftParams.get(i);
                    if (titledLL.getLeftLL().getChildCount() > i) {
                        params.setButtonView((TextImageView) titledLL.getLeftLL().getChildAt(i));
                    }else {
                        params.setButtonView(LeftButtonParams.getLeftInstance(getContext()));
                        titledLL.getLeftLL().addView(params.getButtonView());
                    }
                    // Each button starts unselected whenever the list is set.
                    params.setSelected(false, false);
                    if (params.getButtonView() != null) {
                        String id = params.getId();
                        if (!StringUtils.isEmpty(id))
                            AndroidUtil.throttleFirstClick(params.getButtonView(),view -> {
                                if (!params.getButtonView().isStateSelected)
                                    appView.loadUrl("javascript:cmp.event.trigger('CMPHeaderEventTrigger',document,{id: '" + id + "'})");
                                for (LeftButtonParams param :leftParams) {
                                    param.setSelected((param.getId() != null) && param.getId().equals(params.getId()), true);
                                }
                            });
                    }
                }
                // When left buttons are set, back and close become INVISIBLE rather than GONE, so
                // they keep their space in the bar.
                if (titledLL.getBackLL().getVisibility() == View.VISIBLE) {
                    titledLL.getBackLL().setVisibility(View.INVISIBLE);
                }
                if (titledLL.getCloseTv().getVisibility() == View.VISIBLE)
                    titledLL.getCloseTv().setVisibility(View.INVISIBLE);
                titledLL.dealTitlePaddingVisiables();
            });

        } else if ("activeLeftButton".equals(name)) {
            // Simulates a click on each left button whose id matches, which runs the click
            // handlers set by addLeftButton. Data that is not a JSONObject leaves id null and
            // returns; a missing id gives "", which matches only a button with an empty id.
            AndroidKt.runOnUiThread(this, ()-> {
                if (leftParams == null) return;
                String id = null;
                try {id = ((JSONObject) data).optString("id");
                }catch (Exception ignore){}
                if (id == null) return;
                for (LeftButtonParams param :leftParams){
                    if (id.equals(param.getId())) param.getButtonView().performClick();
                }
            });
        } else if ("resetTitle".equals(name)) {
            AndroidKt.runOnUiThread(this, () -> {
                // Replaces the list, so activeLeftButton finds no buttons until addLeftButton runs
                // again.
                leftParams = new ArrayList<>();
                titledLL.reset();
                setTitleVisibility(titledLL.getTitleBar().getVisibility() == View.VISIBLE);
            });
        } else if ("statusBarIsLight".equals(name)) {
            // Only stored here; it takes effect the next time handleStatusBar runs.
            statusBarIsLight = (boolean) data;
        } else if ("statusFakeBarColor".equals(name)) {
            if (getFakeStatus() != null) {
                getFakeStatus().setBackgroundColor(AndroidKt.parseColor((String) data));
            }
        } else if ("setTitleBarDefaultStyle".equals(name)) {
            // Empty backgroundColor or color values leave the current default unchanged, and data
            // that is not a JSONObject is ignored.
            AndroidKt.runOnUiThread(this, () -> {
                try {
                    JSONObject jsonObject = (JSONObject) data;
                    String bgColor = jsonObject.optString("backgroundColor");
                    String txColor = jsonObject.optString("color");
                    if (!StringUtils.isEmpty(bgColor))
                        titledLL.setDefBgColor(bgColor);
                    if (!StringUtils.isEmpty(txColor))
                        titledLL.setDefTextColor(txColor);
                } catch (Exception ignored) {

                }
            });
        }
        return null;
    }


    /**
     * The one-argument form ignores empty titles, so it can only set a non-empty title.
     */
    protected void setTitle(String cacheTitle) {
        setTitle(cacheTitle, true);
    }

    /**
     * Text containing '?' or '/' is treated as a URL, not a title. It is not stored, and the
     * delayed write shows the previous cacheTitle again; with cacheTitle "Home", setTitle("a/b")
     * shows "Home". Other text is skipped if unchanged, then written trimmed after 80 ms.
     */
    protected void setTitle(String cacheTitle, boolean ignoreIfNull) {
        if (cacheTitle.contains("?") || cacheTitle.contains("/")) {
        } else {
            if (this.cacheTitle.equals(cacheTitle)) {
                return;
            }
            if (ignoreIfNull && cacheTitle.isEmpty()) {
                return;
            }
            this.cacheTitle = cacheTitle;
        }
        if (cacheDisposable != null && !cacheDisposable.isDisposed()) {
            cacheDisposable.dispose();
        }
        cacheDisposable = AndroidUtil.delayThenRunOnUiThreadWithRet(80, () -> titledLL.getTitleTv().setText(this.cacheTitle.trim()));
    }

    /**
     * True only when the useNativebanner query value is exactly "1": "x.html?useNativebanner=1"
     * gives true, "=true" gives false. Parse failures, such as URIs that have no query part,
     * return false.
     */
    public boolean isNativebanner(String url) {
        try {
            Uri uri = Uri.parse(url);
            if ("1".equals(uri.getQueryParameter("useNativebanner"))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Without a web view the page counts as root. When versionCompare accepts V_7_1, root means at
     * most one stack entry. Otherwise history entries containing m3-transit-page.html are skipped
     * from index 0, and the page is root unless the current URL does not start with the first
     * other entry. With history [transit, a.html, b.html] and current b.html, the result is false.
     */
    public boolean isCurRootPage() {
        if (appView == null) return true;
        if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1)) {
            LogUtils.i("pageStack",() -> GsonUtil.toJson(pageInfoStack));
            return pageInfoStack.size() <= 1;
        }
        int startIndex = 0;
        String startUrl;
        boolean inJump;
        do {
            startUrl = appView.getHistoryByIndex(startIndex++);
            inJump = startUrl != null && startUrl.contains("m3-transit-page.html");
        }while (inJump);
        boolean isCuring = !StringUtils.isEmpty(startUrl) && (!appView.getCurrUrl().startsWith(startUrl));
        return !isCuring;
    }

    /**
     * Order: a page back handler takes the key first. Next, web history goes back unless the entry
     * before the latest one is blank.html. Otherwise the fragment removes itself. The loop keeps
     * the last two non-null history entries: start is the last, backUrl the one before it. For
     * [blank.html, a.html], backUrl is blank.html, so history is not used.
     */
    private boolean handerBackKey() {
        if (appView != null) {
            if (appView.isButtonPlumbedToJs(KeyEvent.KEYCODE_BACK)) {
                appView.sendJavascriptEvent("backbutton");
                return true;
            }
            if (appView.canGoBack()) {
                int i = 0;
                String start = null;
                String backUrl = null;
                String url;
                do {
                    url = appView.getHistoryByIndex(i);
                    if (url != null) {
                        backUrl = start;
                        start = url;
                    }
                    i++;
                }while (url != null);
                if (!"file:///android_asset/blank.html".equals(backUrl)) {
                    appView.backHistory();
                    return true;
                }
            }
        }
        return destorySelf();
    }

    public boolean destorySelf(){
        return destorySelf(0);
    }

    /**
     * On a pad, each root-remove listener is told to pop initIndex further pages and the list is
     * cleared; with no listeners it returns false. Under MainActivity, or when detached, it
     * returns false and leaves the back press to the caller. Any other activity is finished.
     */
    public boolean destorySelf(int initIndex) {
        if (getActivity() instanceof PadMainActivity) {
            if (onRootRemoveNotifiers.size() > 0) {
                for (PopPageListener listener :onRootRemoveNotifiers) {
                    listener.onPop(initIndex, "", true);
                }
                onRootRemoveNotifiers.clear();
                return true;
            }
            return false;
        } else if (getActivity() == null || getActivity() instanceof MainActivity){
            return false;
        }
        getActivity().finish();
        return true;
    }

    @Override
    public boolean handlePhysicalBack() {
        if (super.handlePhysicalBack()) return true;
        return handerBackKey();
    }

    // 不销毁当前页面直接加载外部栈页面信息
    public void replaceTop(StackPageInfo stackPageInfo){
        // On an empty stack this just pushes, so the new page becomes the only entry.
        if (!pageInfoStack.empty())
            pageInfoStack.pop();
        pageInfoStack.push(stackPageInfo);
        if (stackPageInfo.showOrientationButton) {
            showOrientationButton();
        }
        AndroidKt.runOnUiThread(this, ()-> {
            loadUrl(stackPageInfo.getUrl());
            setTitleVisibility(stackPageInfo.isUserNativebanner());
        });
    }

    //插入栈顶部，一般用来加载需要保持的页面
    public void loadInside(StackPageInfo stackPageInfo) {
        // Pages with isInStack false are loaded but not recorded, so popPage and a recreated view
        // return to the previous top entry.
        if (stackPageInfo.isInStack()) {pageInfoStack.push(stackPageInfo);}
        if (stackPageInfo.showOrientationButton) {
            showOrientationButton();
        }
        AndroidKt.runOnUiThread(this, ()-> {
            loadUrl(stackPageInfo.getUrl());
            setTitleVisibility(stackPageInfo.isUserNativebanner());
        });
    }

    protected void showOrientationButton(){
        // Does nothing before the view is inflated. Otherwise it adds an orientation toggle to the
        // right area and makes the title layout visible.
        if (titledLL == null) return;
        showLocalOreintationButton = true;
        localOrientationButton = titledLL.getRightIvInstance();
        localOrientationButton.setImageResource(R.drawable.switch_direction);
        localOrientationButton.setColorFilter(ThemeColor.getThemeColor());
        titledLL.getRightLL().setVisibility(View.VISIBLE);
        titledLL.getRightLL().addView(localOrientationButton);
        titledLL.setVisibility(View.VISIBLE);
        localOrientationButton.setOnClickListener(v -> {
            // Tapping switches to the opposite of the current orientation, read from the resources
            // configuration at tap time.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                M3OrientationControl.routeScreenOrientation(getActivity(), "portrait");
            } else {
                M3OrientationControl.routeScreenOrientation(getActivity(), "landscape");
            }
        });
    }

    protected void setTitleVisibility(boolean b) {
        titledLL.getTitleBar().setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public void popPage(int count, String param, boolean phoneBack, boolean exitAppWhenRoot){
        // count 0 changes nothing. When count reaches or exceeds the stack size, the stack is
        // emptied and the remaining pages go to the root listeners: stack 2 and count 3 gives
        // finalCount 1. Otherwise count entries are popped, param becomes the new top's back
        // param, and that page is reloaded; stack 3 and count 1 leaves 2 entries.
        if (count == 0) {return;}
        if (count >= pageInfoStack.size()) {
            int finalCount = count - pageInfoStack.size();
            pageInfoStack.clear();
            if (onRootRemoveNotifiers.size() > 0) {
                // The listener list is cleared even when no activity is attached and nothing was
                // notified.
                if (getActivity() != null) {
                    for (PopPageListener listener :onRootRemoveNotifiers) {
                        AndroidKt.runOnUiThread(this, () -> listener.onPop(finalCount, param, exitAppWhenRoot));
                    }
                }
                onRootRemoveNotifiers.clear();
            }
        }else {
            for (int i = 0; i < count; i++) {
                pageInfoStack.pop();
            }
            pageInfoStack.peek().setBackParam(param);
            AndroidKt.runOnUiThread(this, ()-> {
                loadUrl(pageInfoStack.peek().getUrl());
                setTitleVisibility(pageInfoStack.peek().isUserNativebanner());
            });
        }
    }


    /**
     * Returns "" when the stack is empty or the top page has no param.
     */
    public String getParams() {
        if (!pageInfoStack.isEmpty()) {
            String param = pageInfoStack.peek().getParam();
            return param == null ? "" : param;
        }
        return "";
    }

    /**
     * The back param is the value popPage stored on this page when pages above it were popped.
     */
    public String getBackParams() {
        if (!pageInfoStack.isEmpty()) {
            String backParam = pageInfoStack.peek().getBackParam();
            return backParam == null ? "" : backParam;
        }
        return "";
    }

    public void handleStatusBar(){
        handleFakeStatusBar();
        Activity activity = getActivity();
        if (activity == null) return;
        // A null statusBarIsLight is passed as true, so the light style is the default.
        CMPStatusBarUtiles.setStatusBarTextStyle(getActivity().getWindow(), statusBarIsLight == null || statusBarIsLight);
    }

    /**
     * Returns null when there is no server info, or when looking up the desktop app throws
     * IndexOutOfBoundsException, which is logged.
     */
    private static DesktopAppInfo getDesktopAppInfo() {
        ServerInfo serverInfo;
        DesktopAppInfo appInfo = null;
        try {
            serverInfo = ServerInfoManager.getServerInfo();
            if (serverInfo != null) {
                appInfo = serverInfo.getHandleDesktopAppInfo();
            }
        } catch (IndexOutOfBoundsException et) {
            CMPLog.e("未找到快捷方式的应用模块");
            et.printStackTrace();
        }

        return appInfo;
    }

    /**
     * Every path that notifies these listeners clears the list afterwards, so each registration is
     * used for at most one pop.
     */
    private CopyOnWriteArrayList<PopPageListener> onRootRemoveNotifiers = new CopyOnWriteArrayList<>();

    /**
     * Reads a StackPageInfo from the pageInfo extra and picks one of three routes: a desktop
     * shortcut app, a plain H5 url, or a url with optional title, banner and localStorage options.
     * Each route ends in loadInside; with no intent or no pageInfo nothing happens.
     */
    public void loadFromPad(Intent intent) {
        if (view != null)
            view.requestFocus();
        if (intent != null) {
            StackPageInfo stackPageInfo = (StackPageInfo) intent.getSerializableExtra("pageInfo");
            if (stackPageInfo == null) return;
            if (intent.hasExtra("isShortcut") && intent.getBooleanExtra("isShortcut", false)) {        // 快捷键跳转
                M3OrientationControl.setOrientationByScreen(cordovaInterface.getActivity(), false);
                DesktopAppInfo appInfo = getDesktopAppInfo();
                if (appInfo != null) {
                    String pathCache = MAppManager.getAppPath(appInfo.getAppId(), appInfo.getVersion()).getPath();
                    if (pathCache != null) {
                        // The manifest is read from the app path with its first seven characters
                        // dropped; the page URL then appends the manifest's entry.phone value to
                        // the full path.
                        String manifestPath = pathCache.substring(7);
                        JSONObject json;
                        try {
                            json = ManifestUtile.getManifest(manifestPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(cordovaInterface.getActivity(), cordovaInterface.getActivity().getString(R.string.no_relevant_app), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (json != null) {
                            pathCache += "/" + json.optJSONObject("entry").optString("phone");
                            stackPageInfo.setUserNativebanner(isNativebanner(pathCache));
                            stackPageInfo.setUrl(pathCache);
                            loadInside(stackPageInfo);
                        }
                    } else {
                        CMPLog.e("打开应用快捷失败，加载不到对应模块");
                        Toast.makeText(cordovaInterface.getActivity(), cordovaInterface.getActivity().getString(R.string.file_path_empty), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(cordovaInterface.getActivity(), cordovaInterface.getActivity().getString(R.string.no_relevant_app), Toast.LENGTH_SHORT).show();
                }
            } else if (intent.hasExtra("isH5")) {  // 只跳转h5页面
                String url = intent.getStringExtra("url");
                if (UrlInterceptParserUtil.shouldRepalceLoadUrl(url)) {
                    try {
                        url = UrlInterceptParserUtil.ReplaceLoadUrl(url);
                    } catch (Exception e) {
                        Toast.makeText(cordovaInterface.getActivity(), cordovaInterface.getActivity().getString(R.string.error) + e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
                stackPageInfo.setUserNativebanner(isNativebanner(url));
                M3OrientationControl.setOrientation(cordovaInterface.getActivity(), url);
                if (url != null && !url.equals("")) {
                    stackPageInfo.setUrl(url);
                    loadInside(stackPageInfo);
                } else {
                    Toast.makeText(cordovaInterface.getActivity(), cordovaInterface.getActivity().getString(R.string.url_illegal_error), Toast.LENGTH_SHORT).show();
                }
            } else {
                String url = intent.getStringExtra("url");
                // Falls back to the page info's own URL; if both are empty, nothing loads.
                if (StringUtils.isEmpty(url)) {
                    url= stackPageInfo.getUrl();
                    if (StringUtils.isEmpty(url)) return;
                }
                String header = intent.getStringExtra("header");
                boolean useNativebanner = intent.getBooleanExtra("useNativebanner", false);
                boolean setLocalStorage = intent.getBooleanExtra("setLocalStorage", false);
                // The native banner is on if the page info, the URL's useNativebanner=1 or the
                // intent extra asks for it.
                stackPageInfo.setUserNativebanner(stackPageInfo.isUserNativebanner() || isNativebanner(url) || useNativebanner);
                M3OrientationControl.setOrientation(cordovaInterface.getActivity(), url);
                // The header becomes the title unless it is empty or the literal "header".
                if (header != null && !header.equals("") && !header.equals("header")) {
                    setTitle(header);
                }
                if (url == null || url.equals("")) {
                    return;
                } else {
                    if (UrlInterceptParserUtil.shouldRepalceLoadUrl(url)) {
                        try {
                            url = UrlInterceptParserUtil.ReplaceLoadUrl(url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Query parameters are copied into a JSON object: "a.html?x=1&y=2" gives
                    // {"data":{"x":"1","y":"2"}}. That JSON is written to jump.html in the data
                    // cache, whose script stores it in localStorage under cmp-href-history and
                    // then redirects to the real URL. A URL without a query skips this and loads
                    // normally.
                    if(setLocalStorage) {
                        Uri uri = Uri.parse(url);
                        String scriptInsertStr = null;
                        Set<String> keySet = uri.getQueryParameterNames();
                        if (keySet != null && keySet.size() > 0) {
                            JSONObject hrefJson = null;
                            try {
                                hrefJson = new JSONObject();
                                Iterator<String> keyIt = keySet.iterator();
                                while (keyIt.hasNext()) {
                                    String key = keyIt.next();
                                    hrefJson.put(key, uri.getQueryParameter(key));
                                }
                                JSONObject json = new JSONObject();
                                json.put("data", hrefJson);
                                scriptInsertStr = json.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (scriptInsertStr != null) {
                            // values are embedded as escaped JS string literals
                            String scriptWriteUrl = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><script>localStorage.setItem('cmp-href-history'," + JSONObject.quote(scriptInsertStr) + ");window.location.href=" + JSONObject.quote(url) + ";</script></head><body></body></html>";
                            File cacheFile = FilePathUtils.getDataCache(cordovaInterface.getActivity());
                            File file = new File(cacheFile, "jump.html");
                            FileUtils.writeFile(file.getAbsolutePath(), scriptWriteUrl);
                            url = "file://" + file.getAbsolutePath();
                            stackPageInfo.setUrl(url);
                            loadInside(stackPageInfo);
                            return;
                        }
                    }
                    try {
                        // Curly braces are percent-encoded before loading: "a.html?p={1}" becomes
                        // "a.html?p=%7B1%7D". The jump.html route returns earlier and does not
                        // pass through this step.
                        url = url.replaceAll("\\{", "%7B");
                        url = url.replaceAll("\\}", "%7D");
                    }catch (Exception ignore){}
                    stackPageInfo.setUrl(url);
                    loadInside(stackPageInfo);
                }
            }
        }
    }

    public void addOnRootRemoveNotifier(PopPageListener notifier) {
        onRootRemoveNotifiers.add(notifier);
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        //disabled
    }

    private boolean isLocked;

    /**
     * count is the number of pages still to pop beyond this fragment; toRoot comes from
     * exitAppWhenRoot in popPage and is true in destorySelf.
     */
    public interface PopPageListener{
        void onPop(int count, String param, boolean toRoot);
    }
}
