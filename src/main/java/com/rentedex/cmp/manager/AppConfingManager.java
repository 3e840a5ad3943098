/*
 * Loads the server app list, the server configuration and, after login, the current user's data,
 * stores the results locally and pushes them into Cordova web views as JavaScript calls and
 * events. initAPPConfigFromService sends the requests in parallel and tracks them in an
 * AtomicIntegerArray, reporting success once all data slots are set, or a single error otherwise.
 * The static flags record which parts arrived, so refreshAppListAndConfigInfo can skip requests
 * already done. sysServerToJs and sysUserToJs serialize cached server and user records into
 * setServerInfo, setV5LoginCache and setGesture calls.
 */
package com.rentedex.cmp.manager;

import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.DeviceUtils;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.common.utils.safe.AndroidDesUtil;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseRequestIdHandler;
import com.rentedex.cmp.lib_http.utile.HeaderUtile;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.utils.CMPSharedPreferenceUtil;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.manager.app.ServerAppInfoManager;
import com.rentedex.cmp.manager.user.LoginUtile;
import com.rentedex.cmp.ui.adapter.TabHelper;
import com.rentedex.cmp.ui.main.utile.NavBarUtile;
import com.rentedex.uc.AppContext;
import com.rentedex.uc.utils.CMPLog;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicIntegerArray;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.WebviewManager;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfingManager {
    public static final String CONFIG_KEY = "config_key";
    /**
     * Shared completion flags, reset to false at the start of each initAPPConfigFromService call
     * and set to true only by successful responses; refreshAppListAndConfigInfo reads and sets the
     * first two.
     */
    public static boolean configBack = false;
    public static boolean applistBack = false;
    public static boolean userBack = false;

    /**
     * The caller gets onSuccess(true) only when every data request succeeds, and onError at most
     * once, for the first failing request; after any error onSuccess never comes, because the
     * failed slot stays 0.
     */
    public static void initAPPConfigFromService(final CordovaWebView cordovaWebView, boolean isLogin, final CMPResultCallback fcmpResultCallback) {
        final CordovaWebView webView = cordovaWebView;
        // Cached server and user data go to the page right away; user data is pushed again after
        // getUserInfo succeeds.
        sysServerToJs(webView);
        sysUserToJs(webView);
        configBack = false;
        applistBack = false;
        userBack = false;
        // Slot layout with login: 0 applist, 1 config, 2 user, and the last slot marks that an
        // error was reported. Example: config, then applist, then user give [0,1,0,0], [1,1,0,0],
        // [1,1,1,0], and only the last passes checkIsComplete.
        int[] ret = {};
        if (isLogin) {
            ret = new int[]{0, 0, 0, 0};
        } else {
            // Without login, slot 2 is the error marker and completion needs only slots 0 and 1.
            ret = new int[]{0, 0, 0};
        }
        final AtomicIntegerArray atomicIntegerArray = new AtomicIntegerArray(ret);
        ServerAppInfoManager.appList(new CMPResultCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                applistBack = true;
                // Every registered web view gets the event, not only the one passed in.
                for (CordovaWebView cordovaWebView : WebviewManager.listCordovaWebView) {
                    cordovaWebView.loadUrl("javascript:cmp.event.trigger('M3ConfigOrApplistRequestCompleted',document,{type: 'applist'})");
                }
                atomicIntegerArray.set(0, 1);
                if (checkIsComplete(atomicIntegerArray)) {
                    fcmpResultCallback.onSuccess(true);
                }
            }

            @Override
            public void onError(CMPErrorCode cmpErrorCode) {
                LogUtils.e(getClass().getName(), "list error");
                for (CordovaWebView cordovaWebView : WebviewManager.listCordovaWebView) {
                    cordovaWebView.loadUrl("javascript:cmp.event.trigger('M3ConfigOrApplistRequestCompleted',document,{type: 'applist',message:'数据获取失败'})");
                }
                // The error slot is shared by all requests, so whichever fails first reports, and
                // later failures only fire their page events.
                if (atomicIntegerArray.get(atomicIntegerArray.length() - 1) != 1) {
                    fcmpResultCallback.onError(cmpErrorCode);
                    atomicIntegerArray.set(atomicIntegerArray.length() - 1, 1);
                }
            }
        });
        if (isLogin) {
            // Saved before the asynchronous getConfig response can replace the portal through
            // NavBarUtile.setPortal, so this keeps the portal from before this refresh.
            CMPSharedPreferenceUtil.saveValue("lastPortalList", NavBarUtile.getPortal());
        }
        getConfig(new CMPResultCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                // Reads back what getConfig stored under CONFIG_KEY: the config wrapped as
                // {"code":200,"data":...}, or the whole raw response when "data" had no "config".
                // setConfig runs only on the passed web view, unlike the event.
                String config = LocalDataUtile.getDataForKey(AppConfingManager.CONFIG_KEY, true, true);
                LogUtils.json("setConfigToV5", config);
                webView.loadUrl("javascript:setConfig(" + jsString(config) + ")");
                configBack = true;
                for (CordovaWebView cordovaWebView : WebviewManager.listCordovaWebView) {
                    cordovaWebView.loadUrl("javascript:cmp.event.trigger('M3ConfigOrApplistRequestCompleted',document,{type: 'config'})");
                }
                atomicIntegerArray.set(1, 1);
                if (checkIsComplete(atomicIntegerArray)) {
                    fcmpResultCallback.onSuccess(true);
                }
            }

            @Override
            public void onError(CMPErrorCode cmpErrorCode) {
                LogUtils.e(getClass().getName(), "config error");
                for (CordovaWebView cordovaWebView : WebviewManager.listCordovaWebView) {
                    cordovaWebView.loadUrl("javascript:cmp.event.trigger('M3ConfigOrApplistRequestCompleted',document,{type: 'config',message:'数据获取失败'})");
                }
                if (atomicIntegerArray.get(atomicIntegerArray.length() - 1) != 1) {
                    fcmpResultCallback.onError(cmpErrorCode);
                    atomicIntegerArray.set(atomicIntegerArray.length() - 1, 1);
                }
            }
        });
        if (isLogin) {
            getUserInfo(new CMPResultCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    sysUserToJs(webView);
                    userBack = true;
                    for (CordovaWebView cordovaWebView : WebviewManager.listCordovaWebView) {
                        cordovaWebView.loadUrl("javascript:cmp.event.trigger('M3ConfigOrApplistRequestCompleted',document,{type: 'user'})");
                    }
                    atomicIntegerArray.set(2, 1);
                    if (checkIsComplete(atomicIntegerArray)) {
                        fcmpResultCallback.onSuccess(true);
                    }
                }

                @Override
                public void onError(CMPErrorCode cmpErrorCode) {
                    LogUtils.e(getClass().getName(), "user error");
                    for (CordovaWebView cordovaWebView : WebviewManager.listCordovaWebView) {
                        cordovaWebView.loadUrl("javascript:cmp.event.trigger('M3ConfigOrApplistRequestCompleted',document,{type: 'user',message:'数据获取失败'})");
                    }
                    if (atomicIntegerArray.get(atomicIntegerArray.length() - 1) != 1) {
                        fcmpResultCallback.onError(cmpErrorCode);
                        atomicIntegerArray.set(atomicIntegerArray.length() - 1, 1);
                    }
                }
            });
        }
    }

    /**
     * Replies to the page with {"applist":bool,"config":bool}; each value is the flag after the
     * attempt, so a failed request still gets a success reply with false for that part.
     */
    public static void refreshAppListAndConfigInfo(final CordovaWebView cordovaWebView, final CallbackContext callbackContext) {
        //判断是否已经取过了
        final JSONObject result = new JSONObject();
        // Both parts already loaded: reply at once without any request.
        if (applistBack && configBack) {
            try {
                result.put("applist", applistBack).put("config", configBack);
                callbackContext.success(result.toString());
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only slots 0 and 1 are checked; parts already loaded start at 1 so that only the missing
        // requests must finish. Example: applistBack true, configBack false gives [1,0,0], and
        // only getConfig is sent.
        final AtomicIntegerArray atomicIntegerArray = new AtomicIntegerArray(new int[]{0, 0, 0});
        if (applistBack) {
            atomicIntegerArray.set(0, 1);
        }
        if (configBack) {
            atomicIntegerArray.set(1, 1);
        }
        if (!applistBack) {
            ServerAppInfoManager.appList(new CMPResultCallback<Object>() {

                @Override
                public void onSuccess(Object o) {
                    applistBack = true;
                    atomicIntegerArray.set(0, 1);
                    if (checkIsComplete(atomicIntegerArray)) {
                        try {
                            result.put("applist", applistBack).put("config", configBack);
                            callbackContext.success(result.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(CMPErrorCode cmpErrorCode) {
                    // A failure also marks the slot done, so the reply is still sent, with applist
                    // false.
                    atomicIntegerArray.set(0, 1);
                    if (checkIsComplete(atomicIntegerArray)) {
                        try {
                            result.put("applist", applistBack).put("config", configBack);
                            callbackContext.success(result.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        if (!configBack) {
            getConfig(new CMPResultCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    configBack = true;
                    atomicIntegerArray.set(1, 1);
                    if (checkIsComplete(atomicIntegerArray)) {
                        try {
                            result.put("applist", applistBack).put("config", configBack);
                            callbackContext.success(result.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(CMPErrorCode cmpErrorCode) {
                    atomicIntegerArray.set(1, 1);
                    if (checkIsComplete(atomicIntegerArray)) {
                        try {
                            result.put("applist", applistBack).put("config", configBack);
                            callbackContext.success(result.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Posts device and stored credential fields to the server's getCurrentUser endpoint and merges
     * the answer into the stored login result.
     */
    private static void getUserInfo(final CMPResultCallback<Object> cmpResultCallback) {
        String serverpath = ServerInfoManager.getServerInfo().getServerurl() + "/seeyon/rest/m3/login/getCurrentUser";
        JSONObject jsonFromOut = new JSONObject();
        try {
            // The layout check picks "androidpad" or "androidphone"; a JSONException here is only
            // logged, and the request still goes out with the fields added so far.
            jsonFromOut.put("userAgentFrom", TabHelper.isPadLayout(BaseApplication.getInstance()) ? "androidpad" : "androidphone");
            jsonFromOut.put("deviceCode", DeviceUtils.getUuid(AppContext.getInstance()));
            jsonFromOut.put("pd",  CMPUserInfoManager.getUserInfo().getUserPassword());
        } catch (JSONException e) {
            e.printStackTrace();
            CMPLog.e("拼接登录参数错误");
        }
        OkHttpRequestUtil.postAsync(serverpath, jsonFromOut.toString(), 30000, "application/json", HeaderUtile.getDefHander(), new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                try {
                    UserInfo userInfo = CMPUserInfoManager.getUserInfo();
                    JSONObject jsonObject = new JSONObject(userInfo.getLoginResult());
                    JSONObject newObject = new JSONObject(s);
                    // Only currentMember and config under "data" are replaced, and the rest of the
                    // stored login data stays. A missing key or a non-JSON body throws and becomes
                    // error 1000.
                    jsonObject.getJSONObject("data").put("currentMember", newObject.getJSONObject("data").getJSONObject("currentMember"));
                    jsonObject.getJSONObject("data").put("config", newObject.getJSONObject("data").getJSONObject("config"));
                    userInfo.setLoginResult(jsonObject.toString());
                    LoginUtile.saveLoginResult(userInfo.getLoginResult(), userInfo, false);
                    cmpResultCallback.onSuccess(null);
                } catch (Exception e) {
                    cmpResultCallback.onError(new CMPErrorCode(1000, "获取UserInfo数据失败", "数据格式不对"));
                }
            }

            @Override
            public void onError(JSONObject jsonObject) {
                // Builds the error from optional fields: code defaults to -1 and message to empty,
                // and detail takes "data" when present, else the message. A null jsonObject gives
                // (-1, "", "").
                String message = "";
                int code = -1;
                if ((jsonObject != null) && (jsonObject.has("message"))) {
                    message = message + jsonObject.optString("message");
                }
                if ((jsonObject != null) && (jsonObject.has("code"))) {
                    code = jsonObject.optInt("code");
                }
                String detail = message;
                if ((jsonObject != null) && (jsonObject.has("data"))) {
                    detail = jsonObject.optString("data");
                }
                cmpResultCallback.onError(new CMPErrorCode(code, message, detail));
            }
        });
    }

    //设置服务器号信息给H5
    public static void sysServerToJs(CordovaWebView cordovaWebView) {
        // Part-time job sessions skip this push; sysUserToJs does the same.
        if (CMPUserInfoManager.getUserInfo().getPartJobUserInfo() != null) {
            return;
        }
        HashMap<String, Object> mapr = new HashMap<>();
        String json;
        try {
            ServerInfo serverInfo = ServerInfoManager.getServerInfo();
            // Several values go out under two keys each: serverID/identifier,
            // serverVersion/version and shellUpdateSever/updateServer.
            mapr.put("serverurl", serverInfo.getServerurl());
            mapr.put("serverID", serverInfo.getServerID());
            mapr.put("identifier", serverInfo.getServerID());
            mapr.put("serverVersion", serverInfo.getServerVersion());
            mapr.put("version", serverInfo.getServerVersion());
            mapr.put("shellUpdateSever", serverInfo.getUpdateServer());
            mapr.put("updateServer", serverInfo.getUpdateServer());
            // Without stored push-handler info, a default entry with appId "55" and version
            // "1.0.0" is sent.
            if (serverInfo.getHandlePushMsgAppInfo() == null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("appId", "55");
                map.put("version", "1.0.0");
                mapr.put("handlePushMsgAppInfo", map);
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put("appId", serverInfo.getHandlePushMsgAppInfo().getAppId());
                map.put("version", serverInfo.getHandlePushMsgAppInfo().getVersion());
                mapr.put("handlePushMsgAppInfo", map);
            }
            mapr.put("hint", serverInfo.getHint());
            mapr.put("ip", serverInfo.getHost());
            mapr.put("port", serverInfo.getPort());
            mapr.put("model", serverInfo.getScheme());
            json = GsonUtil.toJson(mapr);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            // Any failure while building the map falls back to the server's raw stored result
            // string.
            json = ServerInfoManager.getServerInfo().getServerResult();
        }
        LogUtils.json("setServerToV5", json);
        // The JSON is passed as a quoted JavaScript string, not as an object literal.
        cordovaWebView.loadUrl("javascript:setServerInfo(" + jsString(json) + ")");
    }

    //设置用户信息给H5
    public static void sysUserToJs(CordovaWebView cordovaWebView) {
        UserInfo userInfo = CMPUserInfoManager.getUserInfo();
        if (userInfo.getPartJobUserInfo() != null) {
            return;
        }
        String loginName = userInfo.getLoginName();
        String account;
        try {
            // If loginName does not decode, the raw name is used as the account.
            account = AndroidDesUtil.decode(loginName);
        } catch (Exception e) {
            account = loginName;
        }
        String loginResult = userInfo.getLoginResult();
        try {
            JSONObject jsonResult = new JSONObject(loginResult);
            JSONObject data = jsonResult.getJSONObject("data");
            JSONObject currentMember = data.getJSONObject("currentMember");
            // Decoded again here; if decoding or any lookup throws, loginResult stays as stored,
            // without the account field.
            currentMember.put("account", AndroidDesUtil.decode(userInfo.getLoginName()));
            data.put("currentMember", currentMember);
            jsonResult.put("data", data);
            loginResult = jsonResult.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.json("setUserToV5", loginResult);
        // The login result goes in as an object literal, or null when it is not a JSON object;
        // name, password and account go in as quoted strings.
        cordovaWebView.loadUrl(
                "javascript:setV5LoginCache(" + jsonLiteral(loginResult) + "," + jsString(loginName) + "," + jsString(userInfo.getUserPassword()) + "," + jsString(account) + ")");

        // The gesture setting reaches the page as 1 or 0.
        int hasPassword = userInfo.isUserGesture() ? 1 : 0;
        String gesturePasswordStr = userInfo.getGesturePassword();
        LogUtils.json("setGestureToV5", String.valueOf(hasPassword));
        cordovaWebView.loadUrl("javascript:setGesture(" + hasPassword + "," + jsString(gesturePasswordStr) + ")");

    }

    // Quotes a value as a JavaScript string literal
    private static String jsString(String value) {
        // String.valueOf turns null into "null", so a null value arrives as the string "null", not
        // as JavaScript null.
        return JSONObject.quote(String.valueOf(value));
    }

    // Re-serializes a JSON object so that it can be used as a JavaScript literal
    private static String jsonLiteral(String value) {
        try {
            return new JSONObject(value).toString();
        } catch (Exception e) {
            return "null";
        }
    }

    // The last slot only marks that an error was already reported, so it is not checked here
    private static boolean checkIsComplete(AtomicIntegerArray atomicIntegerArray) {
        // Example: with length 4, slots 0 to 2 are checked; with length 3, slots 0 and 1.
        int length = atomicIntegerArray.length() - 1;
        for (int i = 0; i < length; i++) {
            if (atomicIntegerArray.get(i) == 0) {
                return false;
            }
        }
        return true;
    }

    private static void getConfig(final CMPResultCallback cmpResultCallback) {
        // The current time in milliseconds serves as the request id.
        OkHttpRequestUtil.getAsync(System.currentTimeMillis() + "", M3UrlUtile.getRequestV5Path("/rest/m3/common/getConfigInfo"), 30000, HeaderUtile.getDefHander(), new CMPStringHttpResponseRequestIdHandler() {
            @Override
            public void onSuccess(String result, String requestId) {
                try {
                    JSONObject newObject = new JSONObject(result);
                    // A missing or JSON-null "data" is reported as an error even though the HTTP
                    // call succeeded.
                    if (newObject.isNull("data")) {
                        cmpResultCallback.onError(new CMPErrorCode(1000, "获取getConfigInfo数据失败", "数据格式不对"));
                        CMPLog.e("获取getConfigInfo数据失败,数据格式不对");
                        return;
                    }
                    JSONObject jsonObject = newObject.getJSONObject("data");

                    // The whole "data" object is stored before any check for "config".
                    LocalDataUtile.saveDataForKey("config_allinfo" + "_key", jsonObject.toString(), true, true, true);
                    // Without "config", the whole response is stored under CONFIG_KEY, and portal
                    // and navBar are not read.
                    if (!jsonObject.has("config")) {
                        LocalDataUtile.saveDataForKey(CONFIG_KEY, result, true, true, true);
                        cmpResultCallback.onSuccess(result);
                        return;
                    }
                    LocalDataUtile.saveDataForKey(CONFIG_KEY, getReturnData(jsonObject.getJSONObject("config")).toString(), true, true, true);
                    // "portal" takes precedence over "navBar"; navBar is wrapped the same way as
                    // config.
                    if (jsonObject.has("portal")) {
                        NavBarUtile.setPortal(jsonObject.getJSONArray("portal").toString());
                    } else if (jsonObject.has("navBar")) {
                        NavBarUtile.setLocalNavBar(getReturnData(jsonObject.getJSONObject("navBar")).toString());
                    }
                    cmpResultCallback.onSuccess(result);
                } catch (Exception e) {
                    // Any parse or storage exception becomes error 1000 carrying the exception
                    // text.
                    CMPLog.e("获取getConfigInfo数据失败:" + e.toString());
                    cmpResultCallback.onError(new CMPErrorCode(1000, "获取getConfigInfo数据失败", e.toString()));
                }
            }

            @Override
            public void onError(JSONObject jsonObject) {
                CMPLog.e("获取getConfigInfo数据失败:" + jsonObject.toString());
                cmpResultCallback.onError(new CMPErrorCode(1000, "获取getConfigInfo数据失败", jsonObject.toString()));
            }
        });
    }

    /**
     * Wraps a payload as {"code":200,"data":payload}; for example {"a":1} becomes
     * {"code":200,"data":{"a":1}}. On JSONException the partly filled object is returned.
     */
    public static JSONObject getReturnData(JSONObject jsonObject) {
        JSONObject returnJSONObject = new JSONObject();
        try {
            returnJSONObject.put("code", 200);
            returnJSONObject.put("data", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnJSONObject;
    }
}
