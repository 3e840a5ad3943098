/*
 * Exposes account-related actions to the web layer through Cordova. These cover reading and
 * writing the current user's login result, checking a password against the stored one, and
 * returning saved config and server details. They also open the associated-account,
 * account-switcher and privacy screens, report associated-account state, refresh the app list and
 * config, and change the app font scale. execute dispatches on the action name; most branches call
 * a private handler that reads CMPUserInfoManager, ServerInfoManager or local storage and answers
 * through the CallbackContext. Failures use CMPToJsErrorEntityUtile entities with code 5000,
 * except the refreshAppList error path, which passes only the error code's message. Font changes
 * are stored in SharedPreferences under "fontScale" and announced with a local broadcast.
 */
package com.rentedex.cmp.plugins.apps;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.utils.SharedPreferencesUtils;
import com.rentedex.cmp.common.utils.safe.AndroidDesUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.AssociatedAccountManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.manager.AppConfingManager;
import com.rentedex.cmp.manager.app.ServerAppInfoManager;
import com.rentedex.cmp.ui.PrivacyProtectionActivity;
import com.rentedex.cmp.ui.serversite.AssMsgListActivity;
import com.rentedex.cmp.ui.serversite.AssociatedAccountListActivity;
import com.rentedex.cmp.ui.serversite.PartJobManager;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人涉及到的功能
 * 切换账号/信息等
 */
public class CMPAccountPlugin extends CordovaPlugin {
    /**
     * Action names accepted by execute; refreshAppList is matched by a literal string in execute
     * instead of a constant.
     */
    private static final String ACTION_getLoginInfo = "getLoginInfo";
    private static final String ACTION_setLoginInfo = "setLoginInfo";
    private static final String ACTION_checkPassword = "checkPassword";
    private static final String ACTION_getConfigInfo = "getConfigInfo";
    private static final String ACTION_getServerInfo = "getServerInfo";


    private static final String ACTION_TO_ASSOCIATED_ACCOUNT_MANAGE = "openAssociateAccountList";//跳转到关联账号管理界面
    private static final String ACTION_TO_ASSOCIATED_ACCOUNT_SWITCH = "openAssociateAccountSwitcher";//跳转到关联账号切换界面
    private static final String ACTION_ASSOCIATED_ACCOUNT_STATE = "getAssociateAccountState";//获取关联账号状态
    private static final String ACTION_getAppAndConfigRequestStatus = "getAppAndConfigRequestStatus";//判断应用列表和Config接口的访问状态
    private static final String ACTION_REFESH_APPLIST_CONFIG = "refreshAppListAndConfigInfo";//重新加载applist和config接口

    private static final String ACTION_setFontSize = "setMinStandardFont";

    private static final String ACTION_SHOW_PRIVACY_PROTECTION = "showPrivacyProtection";//显示隐私保护

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {


        if (ACTION_getLoginInfo.equals(action)) {
            getLoginInfo(callbackContext);
            return true;
        } else if (ACTION_setLoginInfo.equals(action)) {
            // Only setLoginInfo and checkPassword check for a first argument before reading it.
            if (args == null || args.length() == 0) {
                String error = SpeechApp.getInstance().getString(R.string.param_error);
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, error, error));
                return true;
            }
            final JSONObject jsonObject = args.getJSONObject(0);
            setLoginInfo(jsonObject, callbackContext);
            return true;
        } else if (ACTION_checkPassword.equals(action)) {
            if (args == null || args.length() == 0) {
                String error = SpeechApp.getInstance().getString(R.string.param_error);
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, error, error));
                return true;
            }
            final JSONObject jsonObject = args.getJSONObject(0);
            String password = null;
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // is rejected as a parameter error before checkPassword runs.
            if (!jsonObject.isNull("password")) {
                password = jsonObject.getString("password");
            } else {
                // 设置密码是空
                String error = SpeechApp.getInstance().getString(R.string.param_error);
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, error, error));
                return true;
            }
            checkPassword(password, callbackContext);
            return true;
        } else if (ACTION_getConfigInfo.equals(action)) {// 获取配置信息
            getConfigInfo(callbackContext);

            return true;
        } else if (ACTION_getServerInfo.equals(action)) {// 获取服务器信息
            getServerInfo(callbackContext);
            return true;
        } else if (ACTION_TO_ASSOCIATED_ACCOUNT_MANAGE.equals(action)) {//跳转到关联账号管理界面
            // Both account screens get the "pushInDetailPad" extra set to false. Success is
            // reported as soon as the activity is started, not when it closes.
            Intent intent = new Intent(cordova.getActivity(), AssociatedAccountListActivity.class);
            intent.putExtra("pushInDetailPad", false);
            cordova.startActivity(this, intent);
            callbackContext.success();
            return true;
        } else if (ACTION_TO_ASSOCIATED_ACCOUNT_SWITCH.equals(action)) {//跳转到关联账号切换界面
            Intent intent = new Intent(cordova.getActivity(), AssMsgListActivity.class);
            intent.putExtra("pushInDetailPad", false);
            cordova.startActivity(this, intent);
            callbackContext.success();
            return true;
        } else if (ACTION_ASSOCIATED_ACCOUNT_STATE.equals(action)) {//获取关联账号状态
            // PartJobManager answers asynchronously, so execute returns true at once and the
            // callback is completed later in onResult.
            PartJobManager.getPartJob(new PartJobManager.PartJobCallBack() {
                @Override
                public void onResult(@NotNull ArrayList<PartJobManager.PartJob> partJobList) {

                    try {
                        JSONObject response = new JSONObject();
                        //判断 本地 关联列表   以及 目前身份的关联的列表
                        for (int i = 0; i < partJobList.size(); i++) {
                            PartJobManager.PartJob job = partJobList.get(i);
                            if (CMPUserInfoManager.getUserInfo().getAccountID().equals("" + job.getOrgAccountId())) {
                                partJobList.remove(i);
                                i--;
                            }
                        }
                        // state is 1 when any part job remains or the current user has at least
                        // one associated account, otherwise 0. For example, a single job in the
                        // user's own account and no associated accounts gives 0.
                        response.put("state", partJobList.size() > 0 || AssociatedAccountManager.queryAssociatedAccountOfCur().size() > 0 ? 1 : 0);
                        callbackContext.success(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
            return true;
        } else if (ACTION_getAppAndConfigRequestStatus.equals(action)) {
            // Answers a JSON string holding the current AppConfingManager.applistBack and
            // configBack values under "applist" and "config".
            JSONObject response = new JSONObject();
            response.put("applist", AppConfingManager.applistBack).put("config", AppConfingManager.configBack);
            callbackContext.success(response.toString());
            return true;
        } else if (ACTION_REFESH_APPLIST_CONFIG.equals(action)) {
            AppConfingManager.refreshAppListAndConfigInfo(webView, callbackContext);
            return true;
        } else if ("refreshAppList".equals(action)) {
            // After the app list call succeeds, initAppInfo rebuilds local app data before success
            // is reported. On failure the web side receives only the error code's message string,
            // not an error entity.
            ServerAppInfoManager.appList(new CMPResultCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    //初始化应用数据
                    ServerAppInfoManager.initAppInfo();
                    callbackContext.success();
                }

                @Override
                public void onError(CMPErrorCode code) {
                    callbackContext.error(code.getMessage());
                }
            });
            return true;
        } else if (ACTION_setFontSize.equals(action)) {
            setAppFontSize(args.getJSONObject(0), callbackContext);
            return true;
        }
        else if(ACTION_SHOW_PRIVACY_PROTECTION.equals(action)){
            Intent intent = new Intent(cordova.getActivity(), PrivacyProtectionActivity.class);
            cordova.startActivity(this, intent);
            callbackContext.success();
            return true;
        }


        return false;
    }

    /**
     * 修改app字体大小
     *
     * @param object
     * @param callbackContext
     */
    private void setAppFontSize(JSONObject object, CallbackContext callbackContext) {
        try {
            // getInt throws JSONException for a missing or non-numeric size, and the catch below
            // turns that into a parameter error.
            int size = object.getInt("size");

            // Only sizes from 10 to 16 inclusive are accepted; anything else is rejected without
            // changing the stored scale.
            if (size < 10 || size > 16) {
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, "设置字体失败", "参数错误"));
                return;
            }
            // The shifted size is divided by 15, so 12 becomes 15 and a scale of 1.0. A size of 10
            // gives 13/15, about 0.867, and 16 gives 19/15, about 1.267.
            size = 3 + size;

            SharedPreferencesUtils utils = new SharedPreferencesUtils(CMPAccountPlugin.this.cordova.getActivity());
            utils.putFloatValue("fontScale", (float) size / 15);
            callbackContext.success();
            // The scale is saved before success is reported. The local broadcast then reaches only
            // receivers registered in this app process through LocalBroadcastManager.
            Intent intent = new Intent("com.rentedex.cmp.fontSetBroadcast");
            LocalBroadcastManager.getInstance(CMPAccountPlugin.this.cordova.getActivity()).sendBroadcast(intent);
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, "设置字体失败", "参数错误"));
        }
    }


    /**
     * 校验当前登录用户密码是否正确
     *
     * @return 0 密码错误   1 密码正确
     */
    private void checkPassword(String passWord, CallbackContext callbackContext) {
        UserInfo userInfo = CMPUserInfoManager.getUserInfo();
        if (userInfo == null) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, "取不到当前用户", "取不到当前用户"));
            return;
        }

        // 与存储的密码及其解密后的值分别比较
        try {
            // Matches when the input equals either the stored password as it is or its
            // AndroidDesUtil.decode result; a match on the first check skips the decode. Any
            // exception, such as one from decoding, is answered as "0" (mismatch) rather than as
            // an error.
            if (passwordMatches(passWord, userInfo.getUserPassword()) || passwordMatches(passWord, AndroidDesUtil.decode(userInfo.getUserPassword()))) {
                callbackContext.success("1");
            } else {
                callbackContext.success("0");
            }
        } catch (Exception e) {
            callbackContext.success("0");
        }
    }

    /**
     * A null on either side never matches. Otherwise both strings are encoded as UTF-8 and
     * compared with MessageDigest.isEqual, which returns true only for identical byte arrays.
     */
    private static boolean passwordMatches(String input, String stored) {
        if (input == null || stored == null) {
            return false;
        }
        Charset utf8 = Charset.forName("UTF-8");
        return MessageDigest.isEqual(input.getBytes(utf8), stored.getBytes(utf8));
    }

    /**
     * 设置登录信息
     *
     * @param jsonObject
     * @param callbackContext
     */
    private void setLoginInfo(JSONObject jsonObject, CallbackContext callbackContext) {
        String loginInfo;
        // JSONObject.toString never yields an empty string, so the empty check below fires only
        // when jsonObject is null.
        if (jsonObject == null) {
            loginInfo = "";
        } else {
            loginInfo = jsonObject.toString();
        }

        if (TextUtils.isEmpty(loginInfo)) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, "设置的登录的值为空", "设置的登录的值为空"));
            return;
        }
        UserInfo userInfo = CMPUserInfoManager.getUserInfo();
        if (userInfo == null || jsonObject == null) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, "取不到当前用户", "取不到当前用户"));
            return;
        }

        // 直接更新当前用户
        userInfo.setLoginResult(loginInfo);
        CMPUserInfoManager.setUserInfo(userInfo);
        callbackContext.success();
    }

    /**
     * 获取登录信息
     */
    private void getLoginInfo(CallbackContext callbackContext) {
        UserInfo userInfo = CMPUserInfoManager.getUserInfo();
        if (userInfo == null) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, "取不到当前用户", "取不到当前用户"));
            return;
        }

        // Answers the stored login result string exactly as setLoginInfo saved it.
        callbackContext.success(userInfo.getLoginResult());

    }

    /**
     * 得到配置信息
     */
    private void getConfigInfo(CallbackContext callbackContext) {
        // Reads the saved config stored under "config_key"; an empty value is answered as an
        // error.
        String config = LocalDataUtile.getDataForKey("config_key", true, true);
        if (TextUtils.isEmpty(config)) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, "配置信息为空", "配置信息为空"));
            return;
        }

        try {
            JSONObject object = new JSONObject(config);
            // Only the "data" member is returned, as a string. A config that lacks "data" or fails
            // to parse ends in the same failure error below.
            if (object.has("data")) {
                callbackContext.success(object.get("data").toString());
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, "获取配置信息失败", "获取配置信息失败"));
    }

    /**
     * 得到服务器信息 ip，port，model(Http/Https)，identifier(serverID)
     */
    private void getServerInfo(CallbackContext callbackContext) {

        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        if (serverInfo == null) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, "服务器信息为空", "服务器信息为空"));
            return;
        }
        JSONObject serverObject = new JSONObject();
        try {
            // The scheme is lowercased and the port is turned into a string, so "HTTPS" and 8080
            // become "https" and "8080". The object is answered as a JSON string rather than as a
            // JSONObject.
            String scheme = serverInfo.getScheme().toLowerCase();
            String ip = serverInfo.getHost();
            String port = "" + serverInfo.getPort();

            serverObject.put("model", scheme);
            serverObject.put("identifier", serverInfo.getServerID());
            serverObject.put("ip", ip);
            serverObject.put("port", port);
        } catch (JSONException e) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, "数据错误", "转化为json格式错误" + e.toString()));
            e.printStackTrace();
            return;
        }
        callbackContext.success(serverObject.toString());


    }


}
