/*
 * Exposes page-navigation actions to JavaScript. execute matches the action name and either calls
 * one of the private helpers (title, back button, close button, push, pop) or handles the action
 * inline. Most actions only forward a value through cordova.onMessage under a message name, and
 * the UI change is left to whatever receives that message. Actions that depend on the host check
 * the current activity and fragment with instanceof: StackWebViewActivity, FragmentWeb,
 * PadMainActivity for the pad split layout, and SwipeCloseWebBaseActivity. An exception inside any
 * of the four helpers is reported to JavaScript as error 30002.
 */
package com.rentedex.cmp.plugins.webview;

import android.content.Intent;
import android.text.TextUtils;

import cmp.jsbridge.BridgeFragment;

import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_swipeclose.SwipeCloseWebBaseActivity;
import com.rentedex.cmp.m3_base.entity.StackPageInfo;
import com.rentedex.cmp.ui.LeftButtonParams;
import com.rentedex.cmp.ui.StackWebViewActivity;
import com.rentedex.cmp.ui.main.PadMainActivity;
import com.rentedex.cmp.ui.main.ftagment.FragmentWeb;
import com.rentedex.cmp.utiles.intent.CMPIntentUtil;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMPNavigationPlugin extends CordovaPlugin {
    private static final String ACTION_SetTitle = "setTitle";
    private static final String ACTION_SetBackButtonStyle = "setBackButtonStyle";
    private static final String ACTION_SetCloseButtonHidden = "setCloseButtonHidden";
    private static final String ACTION_ACTIVE_LEFT_BUTTON = "activeLeftButton";
    private static final String ACTION_ADD_LEFT_BUTTON = "addLeftButton";
    private static final String ACTION_ADD_RIGHT_BUTTON = "addRightButton";
    private static final String ACTION_POP_PAGE = "popPage";
    private static final String ACTION_PUSH_PAGE = "pushPage";
    private static final String ACTION_SET_TITLE_COLOR = "setNavigationBarGlobalStyle";
    private static final String ACTION_SWITCH_FULL_SCREEN_MODE = "switchFullScreenMode";
    private static final String ACTION_ISINDETAILPAD = "isInDetailPad";
    private static final String ACTION_CLEARDETAILPAD = "clearDetailPad";
    private static final String ACTION_LOCKPAGEONPAD = "lockPageOnPad";
    private static final String ACTION_SETGESTUREBACKSTATE = "setGestureBackState";
    private static final String ACTION_FORCE_LOAD_SYSTEM_WEBVIEW = "forceLoadSystemWebview";
    private static final String ACTION_setNavigationBarHidden = "setNavigationBarHidden";

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        if (ACTION_SetTitle.equals(action)) {
            setTitle(args, callbackContext);
            return true;
        }
        if (ACTION_SetBackButtonStyle.equals(action)) {
            setBackButtonStyle(args, callbackContext);
            return true;
        }
        if (ACTION_SetCloseButtonHidden.equals(action)) {
            setCloseButtonHidden(args, callbackContext);
            return true;
        }
        if (ACTION_PUSH_PAGE.equals(action)) {
            pushPage(args, callbackContext);
            return true;
        }
        if (ACTION_POP_PAGE.equals(action)) {
            popPage(args, callbackContext);
            return true;
        }
        if (ACTION_setNavigationBarHidden.equals(action)) {
            // hide stays 0 unless the first argument is an Integer. A missing argument or a value
            // of another type, such as a boolean, makes get or the cast throw, the empty catch
            // swallows it, and 0 is sent.
            int hide = 0;
            try {
                hide = (int) args.get(0);
            } catch (Exception e) {
            }
            cordova.onMessage(ACTION_setNavigationBarHidden, hide);
            callbackContext.success();
            return true;
        }
        if (ACTION_ADD_RIGHT_BUTTON.equals(action)) {
            // The first argument is forwarded unparsed. If it is missing, args.get throws
            // JSONException out of execute.
            cordova.onMessage(ACTION_ADD_RIGHT_BUTTON, args.get(0));
            callbackContext.success();
            return true;
        }
        if (ACTION_ADD_LEFT_BUTTON.equals(action)) {
            // Accepts either an array of button descriptions or a single object, which is wrapped
            // in a one-element array so both shapes convert the same way. Any other type, such as
            // a string, is rejected with "params error".
            Object params = args.get(0);
            JSONArray param = null;
            if (params instanceof JSONArray) {
                param = (JSONArray) params;
            } else if (params instanceof JSONObject) {
                param = new JSONArray();
                param.put(params);
            } else {
                callbackContext.error("params error");
                return true;
            }
            ArrayList<LeftButtonParams> buttonParams = AndroidUtil.toObjArray(param.toString(), LeftButtonParams.class);
            // When the conversion returns null, nothing is sent and JavaScript gets the same
            // "params error".
            if (buttonParams == null) {
                callbackContext.error("params error");
                return true;
            }

            cordova.onMessage(ACTION_ADD_LEFT_BUTTON, buttonParams);
            callbackContext.success();
            return true;
        }
        if (ACTION_ACTIVE_LEFT_BUTTON.equals(action)) {
            cordova.onMessage(ACTION_ACTIVE_LEFT_BUTTON, args.get(0));
            callbackContext.success();
            return true;
        }
        if (ACTION_SET_TITLE_COLOR.equals(action)) {
            // The message name differs from the JavaScript action name: the style object goes out
            // as "setTitleBarDefaultStyle".
            cordova.onMessage("setTitleBarDefaultStyle", args.get(0));
            callbackContext.success();
            return true;
        }
        if (ACTION_SWITCH_FULL_SCREEN_MODE.equals(action)) {
            JSONObject param = (JSONObject) args.get(0);
            boolean fullScreen = false;
            try {
                // Only a value that optInt reads as 1 turns full screen on. A missing key, 0 or
                // any other number sends false.
                fullScreen = param.optInt("fullScreen", 0) == 1;
            } catch (Exception e) {
            }
            cordova.onMessage(ACTION_SWITCH_FULL_SCREEN_MODE, fullScreen);
            callbackContext.success();
            return true;
        }
        if (ACTION_CLEARDETAILPAD.equals(action)) {
            // On a non-pad host this does nothing but still reports success.
            if (cordova.getActivity() instanceof PadMainActivity) {
                ((PadMainActivity) cordova.getActivity()).clearCurDetail();
            }
            callbackContext.success();
            return true;
        }

        if (ACTION_SETGESTUREBACKSTATE.equals(action)) {
            JSONObject param = (JSONObject) args.get(0);
            boolean state = false;
            try {
                // A missing state key counts as true, so gesture-back is enabled unless JavaScript
                // passes false.
                state = param.optBoolean("state", true);
            } catch (Exception e) {
            }

            // The setting is applied only when a SwipeCloseWebBaseActivity hosts the page with no
            // fragment. Inside a fragment the call changes nothing but still succeeds.
            if (cordova.getActivity() instanceof SwipeCloseWebBaseActivity && cordova.getFragment() == null) {
                ((SwipeCloseWebBaseActivity) cordova.getActivity()).setSwipeAble(state);
            }
            callbackContext.success();
            return true;
        } else if (ACTION_ISINDETAILPAD.equals(action)) {
            if (cordova.getActivity() instanceof PadMainActivity) {
                // Answers 1 when the calling fragment sits in the pad's detail area and 0
                // otherwise.
                int flag = ((PadMainActivity) cordova.getActivity()).isFragmentInDetailArea((BridgeFragment) cordova.getFragment()) ? 1 : 0;
                callbackContext.success(flag);
            } else {
                callbackContext.error("not pad");
            }
            return true;
        } else if (ACTION_LOCKPAGEONPAD.equals(action)) {
            JSONObject param = (JSONObject) args.get(0);
            boolean state = true;
            try {
                state = param.optBoolean("state", true);
            } catch (Exception e) {
            }

            // A non-pad host gets "not pad". On a pad the call succeeds even when the fragment is
            // not a FragmentWeb and nothing was locked.
            if (cordova.getActivity() instanceof PadMainActivity) {
                if (cordova.getFragment() instanceof FragmentWeb) {
                    ((FragmentWeb) cordova.getFragment()).setLocked(state);
                }
                callbackContext.success();
            } else {
                callbackContext.error("not pad");
            }
            return true;
        } else if (ACTION_FORCE_LOAD_SYSTEM_WEBVIEW.equals(action)) {
            // optString gives "" when url is absent, and that empty url is still sent, with
            // forceSystem set to true.
            JSONObject param = (JSONObject) args.get(0);
            String url = param.optString("url");
            Intent intent = new Intent();
            intent.putExtra("url", url);
            intent.putExtra("forceSystem", true);
            CMPIntentUtil.startWebViewActivity(cordova.getActivity(), intent);
            callbackContext.success();
        }

        return false;
    }

    private void setTitle(JSONArray args, CallbackContext callbackContext) {
        try {
            JSONObject json = args.optJSONObject(0);
            // An empty or missing title sends nothing but still reports success. A missing
            // argument object leaves json null, and the resulting exception becomes error 30002.
            String title = json.optString("title", "");
            if (!TextUtils.isEmpty(title)) {
                cordova.onMessage("setTitle", title);
            }

            callbackContext.success();
        } catch (Exception e) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(30002, "参数格式不对", e.toString()));
            e.printStackTrace();
        }
    }

    private void setBackButtonStyle(JSONArray args, CallbackContext callbackContext) {
        try {
            JSONObject json = args.optJSONObject(0);
            // The type is forwarded as a string and defaults to "0" when absent.
            String styleType = json.optString("type", "0");
            cordova.onMessage(ACTION_SetBackButtonStyle, styleType);
            callbackContext.success();
        } catch (Exception e) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(30002, "参数格式不对", e.toString()));
            e.printStackTrace();
        }
    }

    private void setCloseButtonHidden(JSONArray args, CallbackContext callbackContext) {
        try {
            JSONObject json = args.optJSONObject(0);
            // optString turns a JSON boolean into "true" or "false", so both forms reach the host
            // as text. The empty check skips only an explicitly empty string.
            String hidden = json.optString("hidden", "false");
            if (!TextUtils.isEmpty(hidden)) {
                cordova.onMessage(ACTION_SetCloseButtonHidden, hidden);
            }

            callbackContext.success();
        } catch (Exception e) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(30002, "参数格式不对", e.toString()));
            e.printStackTrace();
        }
    }

    private void popPage(JSONArray args, CallbackContext callbackContext) {
        try {
            JSONObject json = args.optJSONObject(0);
            // backIndex defaults to 0. The options object is required: without it, option is null
            // and the call ends in error 30002.
            int backIndex = json.optInt("backIndex");
            String param = json.optString("param");
            JSONObject option = json.optJSONObject("options");
            boolean useAnimate = option.optBoolean("animated");
            boolean clearDetailPad = option.optBoolean("clearDetailPad", true);
            // Handlers are tried in this order. A StackWebViewActivity pops its own pages.
            // Otherwise a FragmentWeb pops within the fragment, and this is the only path that
            // uses clearDetailPad. Otherwise the whole activity is finished.
            if (cordova.getActivity() instanceof StackWebViewActivity) {
                ((StackWebViewActivity) cordova.getActivity()).popPages(backIndex, param, useAnimate);
            } else if (cordova.getFragment() instanceof FragmentWeb) {
                ((FragmentWeb) cordova.getFragment()).popPage(backIndex, param, useAnimate, clearDetailPad);
            } else {
                cordova.getActivity().finish();
            }
        } catch (Exception e) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(30002, "参数格式不对", e.toString()));
            e.printStackTrace();
        }
    }

    private void pushPage(JSONArray args, CallbackContext callbackContext) {
        try {
            JSONObject json = args.optJSONObject(0);
            String url = json.optString("url");
            // 不支持javascript协议
            if (url.startsWith("javascript")) {
                callbackContext.error(url + " is not an expect url");
                return;
            }
            String param = json.optString("param");
            JSONObject option = json.optJSONObject("options");
            boolean useSystem = option.optBoolean("openWebview");
            boolean useAnimate = option.optBoolean("animated");
            boolean useNativeBanner = option.optBoolean("useNativebanner");
            // pushInDetailPad defaults to true except on a pad whose calling fragment is in the
            // list area. For example, a list-area fragment in PadMainActivity defaults to false,
            // so the page goes to the detail pane only if JavaScript asks for it.
            boolean pushInDetail = option.optBoolean("pushInDetailPad", !(cordova.getActivity() instanceof PadMainActivity) || !((PadMainActivity) cordova.getActivity()).isFragmentInListArea(cordova.getFragment()));
            boolean clearDetailPad = option.optBoolean("clearDetailPad", true);

            StackPageInfo info = new StackPageInfo(url, param, null, useAnimate, true, useNativeBanner);
            // A new stack web view is started when JavaScript sets openWebview or when the host is
            // not already a StackWebViewActivity. Otherwise the existing stack activity just loads
            // the url.
            if (useSystem || !(cordova.getActivity() instanceof StackWebViewActivity)) {
                // A FragmentWeb whose visible flag is false gets an error, and nothing is started.
                if (cordova.getFragment() != null && cordova.getFragment() instanceof FragmentWeb && !((FragmentWeb) cordova.getFragment()).visible) {
                    LogUtils.e("xxxx", "the fragment is not visible when pushPage");
                    callbackContext.error("the fragment is not visible when pushPage");
                    return;
                }
                Intent intent = new Intent();
                // nanoTime gives each launched web view its own id string.
                String webViewId = String.valueOf(System.nanoTime());

                if (!useAnimate) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                }

                intent.putExtra("url", url);
                intent.putExtra("webViewId", webViewId);
                intent.putExtra("isFromNative", false);
                intent.putExtra("pageInfo", info);
                // Overrides an explicit false: on a pad, a caller that is not in the list area
                // always pushes into the detail pane.
                if (!pushInDetail && cordova.getActivity() instanceof PadMainActivity && !((PadMainActivity) cordova.getActivity()).isFragmentInListArea(cordova.getFragment())) {
                    pushInDetail = true;
                }

                intent.putExtra("pushInDetailPad", pushInDetail);
                // 根页面调用不做制定操作
                intent.putExtra("clearDetailPad", (cordova.getFragment() != null) && clearDetailPad);

                CMPIntentUtil.startStackWebView(cordova.getActivity(), cordova.getFragment(), intent);
            } else {
                ((StackWebViewActivity) cordova.getActivity()).loadUrl(url);
            }

            // Success is reported only after the page has been started or loaded. The early
            // returns above send their own errors.
            callbackContext.success();
        } catch (Exception e) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(30002, "参数格式不对", e.toString()));
            e.printStackTrace();
        }
    }
}
