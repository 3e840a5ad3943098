/*
 * Lets JavaScript open, close and query web pages. open either returns to the main screen, starts
 * an auth page, starts a new web view activity, or loads the url into the current view. close
 * walks the shared SwipeCloseWebBaseActivity.activityStack and finishes the calling page and the
 * pages beneath it. openRootWebView brings the main activity forward with a url, and isRootWebView
 * reports whether the current activity is its task's root. execute stores the latest
 * CallbackContext in a field before dispatching, and isRootWebView answers through that field.
 */
package com.rentedex.cmp.plugins.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.lib_swipeclose.SwipeCloseWebBaseActivity;
import com.rentedex.cmp.ui.AuthActivity;
import com.rentedex.cmp.ui.adapter.TabHelper;
import com.rentedex.cmp.ui.main.MainActivity;
import com.rentedex.cmp.ui.main.PadMainActivity;
import com.rentedex.cmp.utiles.intent.CMPIntentUtil;
import com.rentedex.uc.utils.CMPLog;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开web页面的插件
 */
public class WebViewPlugin extends CordovaPlugin {
    private static final String ACTION_OPEN = "open";
    private static final String ACTION_CLOSE = "close";
    private static final String ACTION_OPENROOT = "openRootWebView";
    private static final String ACTION_ISROOTWEBVIEW = "isRootWebView";
    private static final String ACTION_setNativebanner = "setNativebanner";
    private static final int REQUSTCODE_WEBVIEW = 9876;

    private static final String FUNCTION_KEY = "jsFunctionName";
    private static final String JSFUNCTION_KEY = "callback";
    private static final String PARMA_KEY = "jsFunctionData";
    private static final String JSDATA_KEY = "data";

    /**
     * Overwritten on every execute call, so it refers to the most recent call's callback.
     */
    private CallbackContext callbackContext;

    /**
     * Executes the request.
     *
     * @param action          The action to execute.
     * @param args            JSONArry of arguments for the plugin.
     * @param callbackContext The callback id used when calling back into JavaScript.
     * @return True if the action was valid, or false if not.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        if (action.equals(ACTION_OPEN)) {
            openUrl(args, callbackContext);
            return true;
        } else if (action.equals(ACTION_CLOSE)) {
            // close sends no callback response. Its true result only tells Cordova that the action
            // exists.
            return close(args.optJSONObject(0));
        } else if (action.equals(ACTION_OPENROOT)) {
            openRootWebView(args.optJSONObject(0), callbackContext);
            return true;
        } else if (action.equals(ACTION_ISROOTWEBVIEW)) {
            isRootWebView();
            return true;
        } else if (ACTION_setNativebanner.equals(action)) {
            try {
                JSONObject json = args.optJSONObject(0);
                String title = json.optString("title", "");
                if (!TextUtils.isEmpty(title)) {
                    cordova.onMessage("setTitle", title);
                }
            } catch (Exception e) {
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(30002, "参数格式不对", e.toString()));
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    private static final String COOKIE_SP = "main_activity_cookie";
    private static final String COOKIE_KEY = "sp_cookie_key";
    public static final String URL_KEY = "sp_url_key";

    /**
     * Open a new WebView with the desired url
     *
     * @return boolean
     */
    private boolean openUrl(JSONArray args, CallbackContext callbackContext) {
        try {
            // getJSONObject throws when the first argument is missing or is not an object, and the
            // catch turns that into error 37001.
            JSONObject options = args.getJSONObject(0);
            String url = options.optString("url");
            boolean isNew = options.optBoolean("isNew");
            String header = options.optString("header");
            boolean hasNativeBanner = options.optBoolean("useNativebanner");

            // url为local时打开主页面
            if (url.equals("local")) {
                Intent intent = new Intent();
                // Pad layouts open PadMainActivity and other layouts open MainActivity.
                // openRootWebView makes the same choice.
                if (TabHelper.isPadLayout(cordova.getActivity())) {
                    intent.setClass(cordova.getActivity(), PadMainActivity.class);
                } else {
                    intent.setClass(cordova.getActivity(), MainActivity.class);
                }
                cordova.startActivity(this, intent);
                callbackContext.success();
                return true;
            }

            Uri uri = Uri.parse(url);
            // Only http, https and file schemes, compared case-insensitively, are opened. A url
            // with no scheme or any other scheme is dropped while success is still reported.
            boolean isLegal = uri.getScheme() != null && !"".equals(uri.getScheme());
            isLegal = isLegal && (uri.getScheme().toLowerCase().equals("http") || uri.getScheme().toLowerCase().equals("https") || uri.getScheme().toLowerCase().equals("file"));
            if (!isLegal) {
                callbackContext.success();
                return true;
            }
            Intent intent = new Intent();
            intent.putExtra("url", url);
            intent.putExtra("header", header);
            intent.putExtra("useNativebanner", hasNativeBanner);
            // A missing header reads as "" and takes the web view path.
            if (header.equals("auth")) {
                intent.setClass(cordova.getActivity(), AuthActivity.class);
                cordova.startActivity(this, intent);
            } else {
                // With isNew, a separate activity is started for result with request code 9876,
                // and a nanoTime-based id string is returned to JavaScript. Otherwise the url
                // replaces the current view's page.
                if (isNew) {
                    String webViewId = String.valueOf(System.nanoTime());
                    intent.putExtra("isFromNative", false);

                    CMPIntentUtil.startWebViewActivityForResult(cordova.getActivity(), cordova.getFragment(), intent, REQUSTCODE_WEBVIEW);

                    callbackContext.success(webViewId);
                    return true;
                } else {
                    webView.loadUrlIntoView(url, false);
                }
            }
            callbackContext.success();
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(37001, e.getLocalizedMessage(), e.getLocalizedMessage()));

        }
        return false;
    }

    /**
     * close the webview
     *
     * @return boolean
     */
    private boolean close(JSONObject options) {
        Intent intent = new Intent();

        // deep stays 1 when "deep" is absent or not an integer. Integer.valueOf throws on "", and
        // that failure is only logged.
        int deep = 1;
        boolean noAnimation = false;
        if (options != null) {
            String jsFunction = options.optString(JSFUNCTION_KEY);
            if (!jsFunction.equals("")) {
                intent.putExtra(FUNCTION_KEY, jsFunction);
            }

            String jsData = options.optString(JSDATA_KEY);
            if (!jsData.equals("")) {
                intent.putExtra(PARMA_KEY, jsData);
            }

            // Only the exact string "0" turns the close animation off.
            noAnimation = "0".equals(options.optString("closeAnimate"));
            String deepStr = options.optString("deep");
            try {
                deep = Integer.valueOf(deepStr);
            } catch (Exception e) {
                CMPLog.e("webViewPlugin", "deep param error!");
            }
            // The result intent carries the callback and data extras only when those keys are
            // non-empty. When there is no options object, no result is set.
            cordova.getActivity().setResult(Activity.RESULT_OK, intent);
        }

        cordova.onMessage("closeWebView", null);

        closeWebView(deep, cordova.getActivity(), noAnimation);

        return true;
    }

    /**
     * Scans the stack from the top down to index 1, skipping entries above pageActivity. It then
     * takes pageActivity and the entries below it until deep is used up, and index 0 is never
     * taken. Example: stack A0..A4, page A2, deep 2. i=4 and i=3 are skipped, i=2 is taken (deep
     * 1), i=1 is taken (deep 0), so A2 and A1 are finished.
     */
    private void closeWebView(int deep, Activity pageActivity, boolean noAnimation) {
        if (deep <= 0) {
            return;
        }
        boolean isCaculate = false;
        ArrayList<Integer> removeIndexList = new ArrayList<>();
        for (int i = SwipeCloseWebBaseActivity.activityStack.size() - 1; i > 0; i--) {
            if (deep <= 0) {
                break;
            }

            if (SwipeCloseWebBaseActivity.activityStack.get(i) == pageActivity) {
                removeIndexList.add(i);
                deep--;
                isCaculate = true;
            } else if (isCaculate) {
                removeIndexList.add(i);
                deep--;
            }
        }

        // The first entry in the list, the calling page, keeps its default exit transition unless
        // noAnimation is set. Every other finished activity has its transition suppressed with
        // overridePendingTransition(0, 0).
        for (Integer removeIndex : removeIndexList) {
            Activity removeActivity = SwipeCloseWebBaseActivity.activityStack.get(removeIndex);
            removeActivity.finish();
            if (!noAnimation && removeIndexList.indexOf(removeIndex) == 0) {
                continue;
            }

            removeActivity.overridePendingTransition(0, 0);
        }
    }

    /**
     * 回到主页面并加载指定url
     */
    private void openRootWebView(JSONObject options, CallbackContext callbackContext) {
        Intent intent = new Intent();
        if (TabHelper.isPadLayout(cordova.getActivity())) {
            intent.setClass(cordova.getActivity(), PadMainActivity.class);
        } else {
            intent.setClass(cordova.getActivity(), MainActivity.class);
        }
        intent.putExtra("url", options.optString("url"));
        // SINGLE_TOP lets a main activity already at the top of the task receive the intent
        // instead of a second instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        cordova.startActivity(this, intent);
        callbackContext.success();
    }

    private void isRootWebView() {
        JSONObject result = new JSONObject();
        // isTaskRoot is true when this activity is the first in its task. The result is returned
        // as {"value": 1} in that case and {"value": 0} otherwise.
        if (cordova.getActivity().isTaskRoot()) {
            try {
                result.put("value", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                result.put("value", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        callbackContext.success(result);
    }
}
