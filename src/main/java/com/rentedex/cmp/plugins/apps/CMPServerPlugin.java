/*
 * Takes server and login data from the web layer and pushes it into native storage and services.
 * Server info is saved to Realm keyed by serverID, and an update check may run whose progress is
 * sent back on the same callback with codes 57001, 57002 and 57003. A login result is stored as
 * UserInfo, turned into an HTTP session for both the native cookie store and the WebView, and
 * followed by background startup requests and a crash-report user id. Logout and the
 * session-invalid alert are passed on as broadcasts to other components.
 */
package com.rentedex.cmp.plugins.apps;

import android.content.Intent;
import android.net.Uri;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.lib_http.cookie.CookieManager;
import com.rentedex.cmp.lib_http.entity.SessionInfo;
import com.rentedex.cmp.lib_http.utile.HeaderUtile;
import com.rentedex.cmp.lib_offlinecontact.service.OffContactService;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.db.object.ServerInfoRealmObject;
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity;
import com.rentedex.cmp.m3_base.manager.MAppManager;
import com.rentedex.cmp.m3_base.receiver.ShowDialogBroadReciver;
import com.rentedex.cmp.m3_base.utils.SpeechRobotUtil;
import com.rentedex.cmp.manager.bg.CMPBackgroundRequestsManager;
import com.rentedex.cmp.manager.updateapp.CMPCheckUpdate;
import com.rentedex.cmp.manager.user.SetWebViewCookieUtil;
import com.rentedex.cmp.speech.data.manager.SpeechAuthManager;
import com.rentedex.cmp.speech.data.manager.SpeechRobotSettingManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMPServerPlugin extends CordovaPlugin {
    private static final String SAVE_ACTION = "saveServerInfo";
    private static final String SAVESETTIONS_ACTION = "saveServerSettings";
    private static final String SAVELOGOUTRESULT_ACTION = "clearLoginResult";
    private static final String SAVELOGINRESULT_ACTION = "saveLoginResult";
    private static final String ACTION_SHOWALERT = "showSessionInvalidAlert";
    private static final String ACTION_IS_ASSOCIATED_SERVER = "isAssociatedServer";

    /**
     * Dispatches on the action string; an unknown action leaves result false, so Cordova reports
     * it as not handled. Arguments come from args.optJSONObject(0), which is null when the first
     * argument is absent or not an object.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean result = false;
        if (action.equals(SAVE_ACTION)) {
            saveServerInfo(args.optJSONObject(0), callbackContext);
            result = true;
        } else if (action.equals(SAVESETTIONS_ACTION)) {
            saveServerSettings(args.optJSONObject(0), callbackContext);
            result = true;
        } else if (action.equals(SAVELOGINRESULT_ACTION)) {
            saveLoginResult(args.optJSONObject(0), callbackContext);
            result = true;
        } else if (action.equals(SAVELOGOUTRESULT_ACTION)) {
            clearLoginResult(callbackContext);
            result = true;
        } else if (action.equals(ACTION_SHOWALERT)) {
            JSONObject obj = args.optJSONObject(0);
            showSessionInvalidAlert(callbackContext, obj);
            result = false;
        } else if (action.equals(ACTION_IS_ASSOCIATED_SERVER)) {   // 当前服务器是否来自关联账号
            ServerInfo info = ServerInfoManager.getServerInfo();
            // Replies with the integer 1 or 0 rather than a boolean.
            callbackContext.success(info.isFromAssAccount() ? 1 : 0);
            result = true;
        }

        return result;
    }

    /**
     * The whole incoming object is stored as the server's JSON string, so every field JavaScript
     * sent is kept, not just serverID.
     */
    private void saveServerInfo(JSONObject serverObj, final CallbackContext callbackContext) {
        String jsonstr = serverObj.toString();
        String ServerID = serverObj.optString("serverID");
        ServerInfoRealmObject info = new ServerInfoRealmObject();
        info.setServerID(ServerID);
        info.setJsonString(jsonstr);
        ServerInfoManager.setServerInfoByRealm(info);

        MAppManager.resetStaticApps();
        // Without needCheckUpdate (a missing key counts as false) the call succeeds at once; with
        // it, every reply comes from the update listener.
        if (serverObj.optBoolean("needCheckUpdate")) {    // 是否需要检查升级
            CMPCheckUpdate.check(new CMPCheckUpdate.DownloadListener() {
                @Override
                public void isDownloadFinish(boolean isDownloadSuccess) {
                    if (isDownloadSuccess) {
                        JSONObject res = new JSONObject();
                        try {
                            res.put("code", "57002");
                            res.put("message", cordova.getActivity().getString(R.string.app_download_finish_tip));
                            callbackContext.success(res);
                        } catch (JSONException e1) {
                            callbackContext.success();
                        }
                    }
                }

                @Override
                public void isDownloadStart() {
                    JSONObject res = new JSONObject();
                    try {
                        res.put("code", "57001");
                        res.put("message", cordova.getActivity().getString(R.string.app_download_start_tip));
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, res);
                        pluginResult.setKeepCallback(true);
                        callbackContext.sendPluginResult(pluginResult);
                    } catch (JSONException e) {
                    }
                }

                @Override
                public void isDownloadError(int errorCode) {
                    JSONObject res = new JSONObject();
                    try {
                        res.put("code", "57003");
                        res.put("message", cordova.getActivity().getString(R.string.app_download_fail_tip));
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, res);
                        pluginResult.setKeepCallback(true);
                        callbackContext.sendPluginResult(pluginResult);
                    } catch (JSONException e) {
                    }
                }
            });
        } else {
            callbackContext.success();
        }
    }

    /**
     * Same as saveServerInfo except that the update check always runs, so no immediate success is
     * sent here and every reply comes from the listener.
     */
    private void saveServerSettings(JSONObject serverObj, final CallbackContext callbackContext) {
        String jsonstr = serverObj.toString();
        String ServerID = serverObj.optString("serverID");
        ServerInfoRealmObject info = new ServerInfoRealmObject();
        info.setServerID(ServerID);
        info.setJsonString(jsonstr);
        ServerInfoManager.setServerInfoByRealm(info);

        MAppManager.resetStaticApps();

        CMPCheckUpdate.check(new CMPCheckUpdate.DownloadListener() {
            @Override
            public void isDownloadFinish(boolean isDownloadSuccess) {
                if (isDownloadSuccess) {
                    JSONObject res = new JSONObject();
                    try {
                        res.put("code", "57002");
                        res.put("message", cordova.getActivity().getString(R.string.app_download_finish_tip));
                        callbackContext.success(res);
                    } catch (JSONException e1) {
                        callbackContext.success();
                    }
                }
            }

            @Override
            public void isDownloadStart() {
                JSONObject res = new JSONObject();
                try {
                    res.put("code", "57001");
                    res.put("message", cordova.getActivity().getString(R.string.app_download_start_tip));
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, res);
                    pluginResult.setKeepCallback(true);
                    callbackContext.sendPluginResult(pluginResult);
                } catch (JSONException e) {
                }
            }

            @Override
            public void isDownloadError(int errorCode) {
                JSONObject res = new JSONObject();
                try {
                    res.put("code", "57003");
                    res.put("message", cordova.getActivity().getString(R.string.app_download_fail_tip));
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, res);
                    pluginResult.setKeepCallback(true);
                    callbackContext.sendPluginResult(pluginResult);
                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * Answers JavaScript before any storing or startup work, so the caller does not wait for the
     * steps below and is not told if one of them fails.
     */
    private void saveLoginResult(JSONObject loginResObj, final CallbackContext callbackContext) {
        callbackContext.success();

        String UserID = loginResObj.optString("userID");
          String UserName = loginResObj.optString("userName");
        String LoginName = loginResObj.optString("loginName");
        String jsessionid = loginResObj.optString("jsessionId");
        String loginUrl = loginResObj.optString("loginUrl");
        String accountID = loginResObj.optString("accountID");
        String departmentID = loginResObj.optString("departmentID");
        String levelID = loginResObj.optString("levelID");
        String postID = loginResObj.optString("postID");
        String UserPassword = loginResObj.optString("userPassword");

        // When the keys are missing, passwordStrong falls back to true and the other three flags
        // to false.
        boolean passwordStrong = loginResObj.optBoolean("passwordStrong", true); // 口令强度设置
        boolean passwordOvertime = loginResObj.optBoolean("passwordOvertime", false); //口令超时等级
        boolean passwordChangeForce = loginResObj.optBoolean("passwordChangeForce", false); //是否强制修改口令
        boolean devBindingForce = loginResObj.optBoolean("devBindingForce", false); //是否强制解绑 --  下次登陆需要绑定设备
        //保存用户信息

        UserInfo info = new UserInfo();
        // The user is tied to the current server's id, so the server record must already be saved
        // for this to point at the right server.
        info.setServerID(ServerInfoManager.getServerInfo().getServerID());
        info.setPasswordStrong(passwordStrong);
        info.setPasswordOvertime(passwordOvertime);
        info.setPasswordChangeForce(passwordChangeForce);
        info.setDevBindingForce(devBindingForce);

        info.setUserID(UserID);
        info.setUserName(UserName);
        info.setLoginName(LoginName);
        info.setUserPassword(UserPassword);
        info.setJessionId(jsessionid);
        // Login time is stored as epoch milliseconds in string form, e.g. "1700000000000".
        info.setLastLoginTime(System.currentTimeMillis() + ""); // 保存当前登录时间
        info.setAccountID(accountID);
        info.setDepartmentID(departmentID);
        info.setLevelID(levelID);
        info.setPostID(postID);
        CMPUserInfoManager.setUserInfo(info);

        //本地缓存中的存储机器人的配置信息
        SpeechRobotSettingManager.resetSpeechRobotSetting();

        SessionInfo sessionInfo = new SessionInfo();
        Uri loginUri = Uri.parse(loginUrl);
        String loginScheme = "https".equalsIgnoreCase(loginUri.getScheme()) ? "https" : "http";
        sessionInfo.setBaseUrl(loginScheme + "://" + loginUri.getAuthority());
        sessionInfo.setJsessionId(jsessionid);
        // The same session goes to the native cookie store and is then copied into the WebView's
        // cookie manager with the cached headers, so native requests and page loads share the
        // jsessionId.
        CookieManager.setSession(sessionInfo);
        SetWebViewCookieUtil.setCookieToWebView(webView.getCookieManager(), sessionInfo, HeaderUtile.getCacheMapHander());

        /**
         * 初始化离线通讯录数据 (单位人员全量接口)
         */
        try {
            // Starting the offline contact service is best effort; any exception is swallowed so
            // the remaining login steps still run.
            Intent intent = new Intent(cordova.getActivity(), OffContactService.class);
            cordova.getActivity().startService(intent);
        } catch (Exception ignored) {
        }

        /**
         * 通知机器人页面 已经登录
         */
        SpeechRobotUtil.sendLoginInSpeechRobotBroadcast(cordova.getActivity());

        //登录成功后请求自定义启动页面路径
        CMPBackgroundRequestsManager.requestCustomStartPage(cordova.getActivity());

        /**
         * 注册和登录UC
         */
        CMPBackgroundRequestsManager.ucLogin(cordova.getActivity());
        SpeechAuthManager.getSpeechAuth(cordova.getActivity());

        //bugly设置用户标识，以去掉点号的服务器地址作为账号前缀
        String  userName_bugly = "";
        try {
            ServerInfo serverInfo = ServerInfoManager.getServerInfo();
            if (serverInfo != null && serverInfo.getServerurl() != null) {
                // The null check is on the server URL while the key comes from getHost; a null
                // host makes replaceAll throw, which the catch turns into the plain user-name id.
                String key = serverInfo.getHost();
                key = key.replaceAll("\\.", "");
                userName_bugly = key + UserName;
            }else{
                userName_bugly = UserName;
            }
        }catch(Exception e){
            userName_bugly = UserName;
        }
        CrashReport.setUserId(userName_bugly);
    }

    /**
     * Only the logout broadcast is sent before success; this method itself changes no stored user
     * or session data.
     */
    private void clearLoginResult(final CallbackContext callbackContext) {
        /**
         * 通知机器人页面 已经退出登录
         */
        SpeechRobotUtil.sendLoginOutSpeechRobotBroadcast(cordova.getActivity());

        callbackContext.success();
    }


    /**
     * Success is sent as soon as the broadcast goes out, not when the user dismisses the dialog;
     * showing it is left to whichever receiver handles the broadcast.
     */
    private void showSessionInvalidAlert(CallbackContext callbackContext, JSONObject obj) {
        String title = obj.optString("title");
        String content = obj.optString("content");
        String buttonTitle = obj.optString("buttonTitle");
        CMPDialogEntity entity = new CMPDialogEntity();
        entity.setTitle(title);
        entity.setMessage(content);
        // Exactly one button, titled from buttonTitle, which is the empty string when the key is
        // missing.
        List<String> list = new ArrayList<String>();
        list.add(buttonTitle);
        entity.setButtonTitles(list);
        String data = GsonUtil.toJson(entity);
        // The receiver gets the dialog as Gson JSON in the data extra, and the type extra marks it
        // as the session-invalid alert.
        Intent intent = new Intent(ShowDialogBroadReciver.C_sShowDialogBroadReciver_Action);
        intent.putExtra("data", data); //把dialog数据存入Extra
        intent.putExtra("type", "showSessionInvalidAlert");
        cordova.getActivity().sendBroadcast(intent); //发出广播通知显示Dialog
        callbackContext.success();
    }
}
