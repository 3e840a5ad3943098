/*
 * Answers navigation calls that pages send over the JS bridge. Synchronous calls read forward and
 * back parameters, and asynchronous calls push, pop, toggle swipe-back, close the view, or query
 * the pad detail area. Each action goes to whichever host is active: a StackWebViewActivity, a
 * FragmentWeb, or else the plain activity and engine. Pushes first pass the URL through handleUrl,
 * which resolves it, rewrites it and tags it with the current webview's tag. A push then either
 * loads in place, replaces the top page, or starts a new stack web view. The static paramsMap
 * keeps parameters for replaced pages in other hosts, and getParams reads them back by webviewId.
 */
package com.rentedex.cmp.jsBrige;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cmp.jsbridge.plugin.core.CmpBridge;
import cmp.jsbridge.util.Result;
import cmp.jsbridge.util.ResultError;
import cmp.jsbridge.util.ResultSuccess;

import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.common.utils.UrlUtils;
import com.rentedex.cmp.lib_http.cookie.CookieManager;
import com.rentedex.cmp.lib_http.entity.SessionInfo;
import com.rentedex.cmp.lib_swipeclose.SwipeCloseWebBaseActivity;
import com.rentedex.cmp.m3_base.entity.StackPageInfo;
import com.rentedex.cmp.m3_base.utils.M3OrientationControl;
import com.rentedex.cmp.m3_base.utils.UrlInterceptParserUtil;
import com.rentedex.cmp.ui.StackWebViewActivity;
import com.rentedex.cmp.ui.main.PadMainActivity;
import com.rentedex.cmp.ui.main.ftagment.FragmentWeb;
import com.rentedex.cmp.utiles.intent.CMPIntentUtil;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class CMPNavigationPlugin extends CmpBridge {
    private static final String ACTION_PUSH_PAGE = "pushPage";
    private static final String ACTION_POP_PAGE = "popPage";
    private static final String ACTION_SET_GESTURE = "setGestureBackState";
    private static final String ACTION_GET_PARAMS = "getParams";
    private static final String ACTION_GET_BACK_PARAMS = "getBackParams";
    private static final String ACTION_CLOSE_WEBVIEW = "webviewDestroy";//关闭H5界面
    private static final String ACTION_CLEARDETAILPAD = "clearDetailPad";
    private static final String ACTION_ISINDETAILPAD = "isInDetailPad";
    /**
     * Static, so it is shared by every plugin instance. It is keyed by the webview tag string,
     * written only in pushPage's replace fallback, and the shown code never removes entries.
     */
    private static HashMap<String, String> paramsMap = new HashMap<String, String>();


    @NotNull
    @Override
    public Result syncExecute(@NotNull String action, @NotNull String args) {
        String params = null;
        if (ACTION_GET_PARAMS.equals(action)) {
            params = getParams(args);
        } else if (ACTION_GET_BACK_PARAMS.equals(action)) {
            params = getBackParams(args);
        }
        if (params != null) {
            // An empty string is returned as is. Text that parses as JSON, such as {"a":1}, comes
            // back as a JSONObject. Anything else, such as abc, comes back as the raw string.
            if ("".equals(params)) {
                return new ResultSuccess(params);
            }
            try {
                JSONObject paramsObject = new JSONObject(params);
                return new ResultSuccess(paramsObject);
            } catch (Exception e) {
                return new ResultSuccess(params);
            }
        } else {
            return super.syncExecute(action, args);
        }
    }

    @Override
    public boolean asyncExecute(@NotNull String action, @NotNull String args, @NotNull final CmpBridge.CallbackContext context) {
        if (ACTION_SET_GESTURE.equals(action)) {
            try {
                JSONObject param = new JSONObject(args);
                // A missing "state" turns swiping on.
                boolean state = param.optBoolean("state", true);
                setGestureState(state, context);
            } catch (Exception e) {
                context.error();
            }
            return true;
        }
        if (ACTION_PUSH_PAGE.equals(action)) {
            try {
                // push页面
                JSONObject pushPageParam = new JSONObject(args);
                pushPage(pushPageParam, context);
            } catch (JSONException e2) {
                e2.printStackTrace();
                context.error();
            }

            return true;
        }
        if (ACTION_POP_PAGE.equals(action)) {
            try {
                // pop页面
                JSONObject popPageParam = new JSONObject(args);
                popPage(popPageParam, context);
            } catch (JSONException e2) {
                e2.printStackTrace();
                context.error();
            }
            return true;
        }
        if (ACTION_CLOSE_WEBVIEW.equals(action)) {
            destroyWebview(args);
            return true;
        }
        // On a pad the current detail page is cleared. Elsewhere nothing happens, and success is
        // reported either way.
        if (ACTION_CLEARDETAILPAD.equals(action)) {
            if (cordova.getActivity() instanceof PadMainActivity) {
                ((PadMainActivity) cordova.getActivity()).clearCurDetail();
            }
            context.success();
            return true;
        }
        if (ACTION_ISINDETAILPAD.equals(action)) {
            if (cordova.getActivity() instanceof PadMainActivity) {
                // Replies 1 if this bridge's fragment sits in the pad detail area, else 0. Non-pad
                // hosts get error 222.
                context.success(((PadMainActivity) cordova.getActivity()).isFragmentInDetailArea(cordova.getFragment()) ? 1 : 0);
            } else {
                context.error(new ResultError(222, "not pad"));
            }
            return true;
        }
        return super.asyncExecute(action, args, context);
    }

    private void setGestureState(boolean state, CmpBridge.CallbackContext context) {
        // Swipe-back can be toggled only for a page hosted directly in a
        // SwipeCloseWebBaseActivity. A page inside a fragment gets an error.
        if (getFragment() == null && getActivity() instanceof SwipeCloseWebBaseActivity) {
            ((SwipeCloseWebBaseActivity) getActivity()).setSwipeAble(state);
            context.success();
        } else {
            context.error();
        }
    }

    private String getParams(String args) {
        String params = "";
        String webviewId = "";
        // If args fail to parse, webviewId stays empty, so the paramsMap lookup is skipped.
        try {
            JSONObject paramsObj = new JSONObject(args);
            webviewId = paramsObj.optString("webviewId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A StackWebViewActivity host wins, then a FragmentWeb. The paramsMap is consulted only
        // when neither applies.
        if (getActivity() instanceof StackWebViewActivity) {
            params = ((StackWebViewActivity) getActivity()).getParams_2();
        } else if (getFragment() instanceof FragmentWeb) {
            params = ((FragmentWeb) getFragment()).getParams();
        } else if (!TextUtils.isEmpty(webviewId) && paramsMap.containsKey(webviewId)) {
            params = paramsMap.get(webviewId);
        }

        return params;
    }

    private String getBackParams(String args) {
        if (getActivity() instanceof StackWebViewActivity) {
            return ((StackWebViewActivity) getActivity()).getBackParams();
        } else if (getFragment() instanceof FragmentWeb) {
            return ((FragmentWeb) getFragment()).getBackParams();
        } else {
            return "";
        }
    }

    private void popPage(JSONObject paramsObj, CmpBridge.CallbackContext context) {

        try {
            int backIndex = paramsObj.optInt("backIndex");
            String param = paramsObj.optString("param");
            // If "options" is missing, optJSONObject gives null and this throws. The catch below
            // then reports error 30002. backIndex defaults to 0.
            boolean animated = paramsObj.optJSONObject("options").optBoolean("animated");
            // Defaults to true and is passed only to a FragmentWeb host.
            boolean clearDetailPad = paramsObj.optJSONObject("options").optBoolean("clearDetailPad",true);
            if (cordova.getActivity() instanceof StackWebViewActivity) {
                ((StackWebViewActivity) cordova.getActivity()).popPages(backIndex, param, animated);
            } else if (cordova.getFragment() instanceof FragmentWeb) {
                ((FragmentWeb) cordova.getFragment()).popPage(backIndex, param, animated,clearDetailPad);
            } else {
                // With no stack host, backIndex is ignored and the whole activity closes.
                cordova.getActivity().finish();
            }
            context.success();
        } catch (Exception e) {
            context.error(CMPToJsErrorEntityUtile.creatError(30002, "参数格式不对", e.toString()));
            e.printStackTrace();
        }

    }

    private void pushPage(JSONObject paramsObj, CmpBridge.CallbackContext context) {
        try {
            String url = paramsObj.optString("url");
            // URLs starting with "javascript" are refused before anything else is read.
            if (url.startsWith("javascript")) {
                context.error(new ResultError(url + " is not an expect url"));
                return;
            }
            String param = paramsObj.optString("param");
            // A missing "options" object throws here and ends in error 30002.
            boolean openWebview = paramsObj.optJSONObject("options").optBoolean("openWebview");
            boolean animated = paramsObj.optJSONObject("options").optBoolean("animated");
            final boolean useNativeBanner = paramsObj.optJSONObject("options").optBoolean("useNativebanner");
            boolean replaceTop = paramsObj.optJSONObject("options").optBoolean("replaceTop");
            boolean showOrientationButton = paramsObj.optJSONObject("options").optBoolean("showOrientationButton", false);
            // The default is true unless the host is a PadMainActivity whose fragment sits in the
            // list area. A list-area fragment on a pad therefore defaults to false.
            boolean pushInDetailPad = paramsObj.optJSONObject("options").optBoolean("pushInDetailPad",!(cordova.getActivity() instanceof PadMainActivity) || !((PadMainActivity) cordova.getActivity()).isFragmentInListArea(cordova.getFragment()));
            boolean clearDetailPad = paramsObj.optJSONObject("options").optBoolean("clearDetailPad",true);

            final StackPageInfo pageInfo = new StackPageInfo(url, param, null, animated, true, useNativeBanner);
            pageInfo.setShowOrientationButton(showOrientationButton);
            // The view's tag must be set. A null tag throws and is reported as error 30002.
            String webviewTag = getEngine().getCordovaWebView().getView().getTag().toString();
            if (replaceTop) {//页面替换
                final String handledUrl = handleUrl(url, webviewTag);
                // handleUrl returns null for rejected or unrewritable URLs.
                if (handledUrl == null) { //url不符合格式
                    context.error();
                    return;
                } else {
                    pageInfo.setUrl(handledUrl);
                }
                if (cordova.getActivity() instanceof StackWebViewActivity) {
                    ((StackWebViewActivity) cordova.getActivity()).replaceTop(pageInfo);
                } else if (cordova.getFragment() instanceof FragmentWeb) {
                    ((FragmentWeb) cordova.getFragment()).replaceTop(pageInfo);
                } else {
                    // The param is saved under this tag so that getParams can find it after the
                    // reload, given that webviewId.
                    paramsMap.put(webviewTag, param);
                    // Engine calls are posted to the UI thread, as Android WebView requires.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getFragment() != null) {
                                // Tells the fragment whether to show the native title bar.
                                getFragment().onMessage("showTitle", useNativeBanner);
                            }
                            getEngine().loadUrl(handledUrl, false);
                        }
                    });
                }
                // Success is sent before the posted load runs.
                context.success();
            } else {
                if (!openWebview) {//内部跳转
                    Intent intent = new Intent();
                    intent.putExtra("pageInfo", pageInfo);
                    String handledUrl = handleUrl(url, webviewTag);
                    if (handledUrl == null) { //url不符合格式
                        context.error();
                        return;
                    }
                    pageInfo.setUrl(handledUrl);
                    if (cordova.getActivity() instanceof StackWebViewActivity) {
                        ((StackWebViewActivity) cordova.getActivity()).loadInside(intent);
                    } else if (cordova.getFragment() instanceof FragmentWeb) {
                        ((FragmentWeb) cordova.getFragment()).loadInside(pageInfo);
                    }
                    context.success();
                } else {//开启新的页面

                    // A push from a hidden fragment is refused with an error.
                    if (cordova.getFragment() != null) {
                        if (!cordova.getFragment().visible) {
                            LogUtils.e("xxxx", "the fragment is not visible when pushPage");
                            context.error(new ResultError("the fragment is not visible when pushPage"));
                            return;
                        }
                    }
                    Intent intent = new Intent();
                    // nanoTime serves as a fresh id for the new web view.
                    String webviewId = String.valueOf(System.nanoTime());
                    if (!animated) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);//取消界面跳转时的动画
                    }
                    // The new page receives the URL as given, without handleUrl resolution.
                    intent.putExtra("url", url);
                    intent.putExtra("webViewId", webviewId);
                    intent.putExtra("isFromNative", false);
                    intent.putExtra("pageInfo", pageInfo);
                    intent.putExtra("useNativebanner", useNativeBanner);
                    // The result is forced to true when the caller asked for false but the host is
                    // a pad and the fragment is not in the list area. For example, an explicit
                    // false from a fragment in the detail area becomes true. In every other case
                    // the value passes through.
                    intent.putExtra("pushInDetailPad", !pushInDetailPad && cordova.getActivity() instanceof PadMainActivity && !((PadMainActivity) cordova.getActivity()).isFragmentInListArea(cordova.getFragment()) ? true : pushInDetailPad);
                    if(cordova.getActivity() instanceof PadMainActivity) {
                        // True only when there is a fragment, the option is on, and the fragment
                        // is not already in the detail area.
                        intent.putExtra("clearDetailPad", cordova.getFragment() != null && clearDetailPad && !((PadMainActivity) cordova.getActivity()).isFragmentInDetailArea(cordova.getFragment()));
                    }
                    CMPIntentUtil.startStackWebView(cordova.getActivity(), cordova.getFragment(), intent);
                    context.success();
                }
            }
        } catch (Exception e) {
            context.error(CMPToJsErrorEntityUtile.creatError(30002, "参数格式不对", e.toString()));
            e.printStackTrace();
        }

    }

    private String destroyWebview(String args) {
        // A FragmentWeb may remove itself. If it returns false, or the host is not a FragmentWeb,
        // the activity finishes instead.
        if (!(cordova.getFragment() instanceof FragmentWeb) || !((FragmentWeb) cordova.getFragment()).destorySelf()) {
            cordova.getActivity().finish();
        }
        return "";
    }

    private String handleUrl(String url, String webviewId) {
        //跳转页面都要当前webviewId
        if (url == null || "null".equals(url) || url.startsWith("#")) {//不符合格式的url
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || "".equals(uri.getScheme())) {//相对路径
            String parent = getEngine().getUrl();
            String base = "";
            if (Uri.parse(parent).getScheme().equals("http")) {
                SessionInfo session = CookieManager.getSession();
                if (session != null && session.getBaseUrl() != null) {
                    base = session.getBaseUrl();
                }
            } else {
                base = parent.substring(0, parent.lastIndexOf("/") + 1);
            }
            url = base + url;
        }
        // A failed rewrite yields null, and the caller turns that into an error.
        if (UrlInterceptParserUtil.shouldRepalceLoadUrl(url)) {
            try {
                url = UrlInterceptParserUtil.ReplaceLoadUrl(url);
            } catch (Exception e) {
                return null;
            }
        }
        try {
            // Orientation errors are swallowed so they cannot block navigation.
            M3OrientationControl.setOrientation(cordova.getActivity(), url);
        } catch (Exception e) {
        }
        // Every handled URL carries the current webview's tag as the webviewId parameter.
        return UrlUtils.splicingUrl(url, "webviewId", webviewId);
    }
}
