/*
 * Shows one bottom-tab web page described by a BarInfo, with every URL loaded here marked
 * isroot=true. The flow runs reload → reallyLoad, which polls every 500 ms until onJudge returns
 * true. When the web view is ready, the address comes from getRealUrl, the page stack is reset and
 * loadUrl is called. It also shows an app-list button, either inside the visible title bar or
 * floating over the page, depending on the title bar and a blacklist read from a local JSON
 * config. loadUrl and barInfo survive recreation through the saved-state bundle as a string and
 * Gson JSON.
 */
package com.rentedex.cmp.ui.main.ftagment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.rentedex.cmp.R;
import com.rentedex.cmp.common.base.LifecycleFragment;
import com.rentedex.cmp.common.extentions.AndroidKt;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.FileUtils;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.StringUtils;
import com.rentedex.cmp.common.utils.ThemeColor;
import com.rentedex.cmp.common.utils.UrlUtils;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.entity.BarInfo;
import com.rentedex.cmp.m3_base.entity.StackPageInfo;
import com.rentedex.cmp.m3_base.manager.MAppManager;
import com.rentedex.cmp.m3_base.utils.UrlInterceptParserUtil;
import com.rentedex.cmp.manager.updateapp.CMPCheckUpdate;
import com.rentedex.cmp.ui.main.PadMainActivity;
import com.rentedex.cmp.ui.main.utile.NavBarUtile;
import com.rentedex.cmp.utiles.intent.CMPIntentUtil;

import io.reactivex.disposables.Disposable;

import org.apache.cordova.WebViewReady;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jetbrains.annotations.NotNull;

/**
 * 首页主tab：加载BarInfo.appId对应的应用URL，传参isroot为true
 */
public class FragmentTabBar extends FragmentWeb {

    private ImageView appIcon;

	private ImageView appIconFloat; // 悬浮应用列表图标

    public BarInfo barInfo;

    private String loadUrl;

    /**
     * After this, reload does nothing until setBarInfo supplies a new BarInfo.
     */
    @Override
    public void reSet() {
        super.reSet();
        loadUrl = null;
        barInfo = null;
    }

    /**
     * Only stores the tab info and returns this for chaining; nothing loads until reload is
     * called.
     */
    public FragmentTabBar setBarInfo(BarInfo barInfo) {
        this.barInfo = barInfo;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        titledLL.getTitleBar().setVisibility(View.GONE);
        // When the server passes the V_7_0_SP3 version check and a tab is set, the back area is
        // made INVISIBLE, which keeps its space, and the title position is set to 1.
        if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_0_SP3)) {

            if (null != barInfo) {
                titledLL.getBackLL().setVisibility(View.INVISIBLE);
                titledLL.setTitlePosition(1);
            }
        }
        setActivity(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the two values written by onSaveInstanceState. Each key is checked first
        // because null values are never written.
        if (null != savedInstanceState) {
            if (savedInstanceState.containsKey("url")) {
                loadUrl = savedInstanceState.getString("url");
            }
            if (savedInstanceState.containsKey("barInfo")) {
                barInfo = GsonUtil.fromJson(savedInstanceState.getString("barInfo"), BarInfo.class);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (null != loadUrl) {
            outState.putString("url", loadUrl);
        }
        if (null != barInfo) {
            outState.putString("barInfo", GsonUtil.toJson(barInfo));
        }
    }

    @Override
    public Object onMessage(String id, final Object data) {

        super.onMessage(id, data);
        // Every message goes to the parent handler first; this class then handles messages only
        // while both the web view and the activity exist.
        if (null == appView || null == getActivity()) {
            return null;
        }

        if ("onPageFinished".endsWith(id)) {
            // After a 350 ms delay, the title position is set to 1 on the root page and 0 on any
            // deeper page. This id returns true; all other ids return null.
            AndroidUtil.delayThenRunOnUiThread(350L, () -> {
                if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_0_SP3)) {
                    if (isCurRootPage()) {
                        titledLL.setTitlePosition(1);
                    } else {
                        titledLL.setTitlePosition(0);
                    }
                }
            });
            return true;
        } else if ("setCommonAPPColor".equals(id)) {
            // data is unboxed as an int colour. A non-Integer payload would throw
            // ClassCastException inside the UI-thread runnable.
            getActivity().runOnUiThread(() -> {
                if (null != appIcon) {
                    appIcon.setColorFilter((int) data);
                }
                if (null != appIconFloat) {
                    appIconFloat.setColorFilter((int) data);
                }
            });
        }
        return null;
    }

    @Override
    protected void setTitleVisibility(boolean visibility) {
        // Re-running showAppIcons moves the button between the title bar and the floating position
        // whenever the title bar's visibility changes.
        super.setTitleVisibility(visibility);
        showAppIcons();
    }

    /**
     * 根据 barInfo 判断是否为Ignore型tab
     */
    @Deprecated
    public boolean isIgnore() {
        // True only when a tab is set and its app ID equals "36".
        return null != barInfo && "36".equals(barInfo.getAppId());
    }


    public void reload() {
        if (null != loadUrl || null != barInfo) {
            // Clearing the cached blacklist answer makes appInBlackList read the config file again
            // for the reloaded page.
            isInBlackList = null; // 各页面重新判断
            if (visible) {
                reallyLoad();
            } else {
                // The listener removes itself on the first visible event, so one reload produces
                // at most one load.
                addOnVisibleListener(new LifecycleFragment.VisibleListener() {
                    @Override
                    public void onVisible(boolean visible) {
                        if (visible) {
                            removeOnVisibleListener(this);
                            reallyLoad();
                        }
                    }
                });
            }
        }
    }

    Disposable disposable;

    private void reallyLoad() {
        // Disposes any earlier polling loop so that only one loop can trigger a load at a time.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        AndroidUtil.intervalUntilSuccessOnMain(500L, StringUtils.isEmpty(loadUrl), this, new AndroidUtil.CountDisposableJudgeCallback() {
            @Override
            public void onSubscribe(@NotNull Disposable disposable) {
                FragmentTabBar.this.disposable = disposable;
            }

            @Override
            public boolean onJudge(int countFromZero) {
                // With no tab info, returning true ends the polling without loading anything.
                if (barInfo == null) {
                    return true;
                }
                // While an app update is downloading, false keeps the loop polling, 500 ms apart,
                // until the download finishes.
                if (CMPCheckUpdate.isDownloading()) {
                    return false;
                }
                WebViewReady.listenOnUiThread(FragmentTabBar.this, () -> {
                    String newLoadUrl = getRealUrl();
                    if (isNativebanner(newLoadUrl)) {
                        setTitleVisibility(true);
                    } else {
                        setTitleVisibility(false);
                    }
                    pageInfoStack.empty();
                    // The transit page and an empty address are not pushed, so the stack stays
                    // empty for them. Any other address becomes the single root entry, recording
                    // whether the title bar is currently visible.
                    if (!(newLoadUrl.contains("m3-transit-page.html") || newLoadUrl.equals(""))) {

                        pageInfoStack.push(new StackPageInfo(
                                newLoadUrl,
                                "",
                                "",
                                false,
                                true,
                                titledLL.getTitleBar().getVisibility() == View.VISIBLE)
                        );
                    }
                    if (null != appView) {
                        appView.clearHistory();
                    }

                    loadUrl(newLoadUrl);
                });

                // Runs before showAppIcons so the blacklist answer is cached; returning true stops
                // the polling. The URL work above runs later, once the web view is ready.
                appInBlackList(barInfo.getAppId()); // 检测该tab对应的应用是否在黑名单中
                showAppIcons();
                return true;
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        // Example: "a.html" becomes "a.html" with isroot=true added by UrlUtils.splicingUrl before
        // the parent loads it.
        url = UrlUtils.splicingUrl(url, "isroot", "true");
        super.loadUrl(url);
    }

    /**
     * Picks the address in order: the transit page keyed by appKey when isLoadMidPage is set, the
     * fixed app list page for "commonapp", and otherwise MAppManager's URL for the app ID. The
     * result is written to the loadUrl field, which reload and onSaveInstanceState also read.
     */
    final String getRealUrl() {
        if (barInfo.isLoadMidPage()) {
            loadUrl = "http://application.m3.cmp/v1.0.0/layout/m3-transit-page.html?id=" + barInfo.getAppKey();
        } else if (!"commonapp".equals(barInfo.getAppId())) {
            loadUrl = MAppManager.getAppUrl(barInfo.getAppId());
        } else {
            loadUrl = "http://application.m3.cmp/v/layout/app-application.html?useNativebanner=1";
        }
        if (!TextUtils.isEmpty(loadUrl)) {
            try {
                if (UrlInterceptParserUtil.shouldRepalceLoadUrl(loadUrl)) {
                    loadUrl = UrlInterceptParserUtil.ReplaceLoadUrl(loadUrl);
                }
            } catch (Exception e) {
                // If replacement throws and the address still matches the replacement rule, it is
                // blanked. An empty address is not pushed on the page stack in reallyLoad.
                if (UrlInterceptParserUtil.shouldRepalceLoadUrl(loadUrl)) {
                    loadUrl = "";
                }
            }
        }

        // MAppManager may return null; normalising to "" keeps the contains/equals calls in
        // reallyLoad from receiving null.
        if (null == loadUrl) {
            loadUrl = "";
        }
        return loadUrl;
    }

    // 是否显示应用图标
    public void showAppIcons() {
        // Each guard returns without touching the buttons: the pad activity, the tab setting
        // turned off, no title layout, no tab info, or the "commonapp" tab, which is already the
        // app list.
        if (null == getActivity()) {
            return;
        }
        if (getActivity() instanceof PadMainActivity) {
            return;
        }
        if (null == NavBarUtile.staticTabSetting || !NavBarUtile.staticTabSetting.isShowApps()) {
            return;
        }

        if (null == titledLL) {
            return;
        }
        if (null == barInfo) {
            return; // *注意！* 显示应用图标的前提 是当前页有 barInfo ！！！
        }
        if ("commonapp".equals(barInfo.getAppId())) {
            // 应用不显示
            return;
        }

        // On any page other than the root, both buttons are hidden but kept for reuse.
        if (!isCurRootPage()) {
            // 断定不是明确的最新首页
            if (null != appIcon) {
                appIcon.setVisibility(View.GONE);
            }
            if (null != appIconFloat) {
                appIconFloat.setVisibility(View.GONE);
            }
            return;
        }
        WebViewReady.listenOnUiThread(FragmentTabBar.this, () -> {

            LinearLayout rightLL = titledLL.getRightLL();
            boolean inTitleArea = titledLL.getTitleBar().getVisibility() == View.VISIBLE;
            if (inTitleArea) {

                // The title-bar button is created and wired once; its click opens the app list
                // page with useNativebanner in a new web view activity.
                if (null == appIcon) {

                    appIcon = titledLL.getRightIvInstance();
                    appIcon.setColorFilter(ThemeColor.getThemeColor());
                    Glide.with(getContext()).load(R.drawable.icon_apps).into(appIcon);
                    titledLL.dealTitlePaddingVisiables();
                    AndroidUtil.throttleFirstClick(appIcon, v -> {
                        Intent intent = new Intent();
                        intent.putExtra("url", "http://application.m3.cmp/v/layout/app-application.html");
                        intent.putExtra("useNativebanner", true);
                        CMPIntentUtil.startWebViewActivity(getActivity(), FragmentTabBar.this, intent);
                    });
                }
                // A view may have only one parent, so it is detached before addView. This
                // re-appends it as the last child of the right area on every call.
                if (null != appIcon.getParent()) {
                    ((ViewGroup) appIcon.getParent()).removeView(appIcon);
                }
                rightLL.addView(appIcon, rightLL.getChildCount());
                appIcon.setVisibility(View.VISIBLE);
                if (appIconFloat != null) {
                    appIconFloat.setVisibility(View.GONE);
                }
            } else {
                // The floating button is suppressed for apps listed in the config's
                // blackListOfShowCommonAppEntry array.
                if (appInBlackList(barInfo.getAppId())) {
                    //应用在黑名单内
                    if (appIconFloat != null) {
                        appIconFloat.setVisibility(View.GONE);
                    }
                    return;
                }
                if (null == appIconFloat) {
                    appIconFloat = new ImageView(getContext());
                    appIconFloat.setColorFilter(ThemeColor.getThemeColor());
                    // The floating button is 37x45 dp at the top end with a 7 dp end margin.
                    // Padding of 6 dp on each side and 10 dp top and bottom leaves a 25x25 dp icon
                    // area.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AndroidKt.dpToPx(37), AndroidKt.dpToPx(45));
                    params.addRule(RelativeLayout.ALIGN_PARENT_END);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    int top = AndroidKt.dpToPx(10);
                    int horizontal = AndroidKt.dpToPx(6);
                    appIconFloat.setPadding(horizontal, top, horizontal, top);
                    params.setMarginEnd(AndroidKt.dpToPx(7));
                    appIconFloat.setLayoutParams(params);
                    Glide.with(getContext()).load(R.drawable.icon_apps).into(appIconFloat);

                    AndroidUtil.throttleFirstClick(appIconFloat, v -> {
                        Intent intent = new Intent();
                        intent.putExtra("url", "http://application.m3.cmp/v/layout/app-application.html");
                        intent.putExtra("useNativebanner", true);
                        CMPIntentUtil.startWebViewActivity(getActivity(), FragmentTabBar.this, intent);
                    });
                }
                if (null != appIconFloat.getParent()) {
                    ((ViewGroup) appIconFloat.getParent()).removeView(appIconFloat);
                }
                relativeLayout.addView(appIconFloat);
                appIconFloat.setVisibility(View.VISIBLE);
                if (appIcon != null) {
                    appIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only hides the buttons; showAppIcons can show the same views again.
     */
    public void hideAppIcons() {
        if (null != appIcon) {
            appIcon.setVisibility(View.GONE);
        }
        if (null != appIconFloat) {
            appIconFloat.setVisibility(View.GONE);
        }
    }

    /**
     * Tri-state cache: null means not checked yet, and true or false is the answer for the current
     * page.
     */
    private Boolean isInBlackList;

    final boolean appInBlackList(String appId) {
        if (isInBlackList != null) { // 在 reload 时置空，每个页面只检测一次
            return isInBlackList;
        }

        JSONArray blacklist = null;
        try {
            String temp = UrlInterceptParserUtil.ReplaceLoadUrl("http://cmp/v1.0.0/cmp-native-config.json").substring("file://".length());
            StringBuilder json = FileUtils.readFile(temp, "UTF-8");
            if (json != null) {
                JSONObject object = new JSONObject(json.toString());
                blacklist = object.optJSONArray("blackListOfShowCommonAppEntry");
                for (int i = 0; i < blacklist.length(); i++) {
                    // Each array entry is cast to String and compared exactly with the app ID.
                    if (((String) blacklist.get(i)).equals(appId)) {
                        isInBlackList = true;
                        return true;
                        // 判断应用是否在此黑名单内，若在隐藏应用按钮
                    }
                }
                // false is cached only after the file was read and no entry matched. A missing
                // file or any exception, including a missing array, returns false without caching,
                // so the next call reads the file again.
                if (isInBlackList == null) {
                    isInBlackList = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
