/*
 * Turns server error codes into a session-invalid alert. It decides whether a code needs the alert
 * and fills in a localized default message. It can also blank the stored session ID and token,
 * then broadcasts the dialog description as JSON for a receiver to show. The decision depends on
 * version checks from ServerInfoManager. A shared CachedErrorInfo keeps the dialog text unchanged
 * for three seconds after each accepted message, and setBroadcastName supplies the intent action
 * that alerts are sent with.
 */
package com.rentedex.cmp.lib_http.utile;

import android.content.Context;
import android.content.Intent;

import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.lib_http.R;
import com.rentedex.cmp.lib_http.cookie.CookieManager;
import com.rentedex.cmp.lib_http.entity.SessionInfo;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HandlerCommonErrorUtile {
    /**
     * Action of the alert broadcast, as set by setBroadcastName.
     */
    private static String BROADCAST_NAME = "";

    /**
     * Shared by all callers, so the 3-second window covers every call until clearCachedErrorInfo
     * replaces the instance.
     */
    private static CachedErrorInfo cachedErrorInfo = new CachedErrorInfo();

    public static void setBroadcastName(String name) {
        BROADCAST_NAME = name;
    }

    /**
     * 处理系统返回统一异常信息
     */
    public static boolean handlerHttpRequestError(JSONObject jsonObject, Context context) {
        // Only objects with a "code" field are handled; if the code is not an int, getInt throws
        // and the method returns false. This path always asks for the session to be cleared.
        if (jsonObject != null && jsonObject.has("code")) {
            try {
                int code = jsonObject.getInt("code");
                String message = jsonObject.optString("message");
                return handlerHttpRequestError(code, message, context, true);
            } catch (JSONException e) {
            }
        }
        return false;
    }


    /**
     * 用户失效之后自动弹出 登录
     */
    public static boolean handlerHttpRequestError(int code, String message, Context con, boolean isClearSession) {
        // Returns whether an alert was broadcast; without a context no strings can be resolved, so
        // nothing is done.
        if (con == null) {
            return false;
        }
        // Blank messages count as missing, so the localized default for the code is used.
        if (message == null || "".equals(message.trim())){
            message = null;
        }
        String title = con.getString(R.string.common_auth_error_backlogin);
        boolean is_alert = false;
        // When versionCompare for V_7_0_SP3 is true, every code raises the alert, with the 401
        // text as the default message.
        if(ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_0_SP3)){
            is_alert = true;
            if (message == null) {
                message = con.getString(R.string.common_auth_error_401);
            }
        }else {
            // Otherwise -1009 never alerts, and -1001 alerts only when versionCompare for
            // V_6_1_SP2 is false.
            if (code == -1009) {
                return false;
            } else if (code == -1001) {
                if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_6_1_SP2)) {
                    return false;
                }

                is_alert = true;
                if (message == null) {
                    message = con.getString(R.string.common_auth_error_n1001);
                }
            } else {
                // Only the listed codes alert; 1005 and 1007 share a default message, and any
                // unlisted code leaves is_alert false, so the method returns false.
                switch (code) {

                    case 401:
                        is_alert = true;
                        if (message == null) {
                            message = con.getString(R.string.common_auth_error_401);
                        }
                        break;

                    case 1010:
                        is_alert = true;
                        if (message == null) {
                            message = con.getString(R.string.common_auth_error_1010);
                        }
                        break;

                    case 1005:
                    case 1007:
                        is_alert = true;
                        if (message == null) {
                            message = con.getString(R.string.common_auth_error_1005);
                        }

                        break;
                    case 1001:
                        is_alert = true;
                        if (message == null) {
                            message = con.getString(R.string.common_auth_error_1001);
                        }
                        break;

                    case 1003:
                        is_alert = true;
                        if (message == null) {
                            message = con.getString(R.string.common_auth_error_1003);
                        }
                        break;
                    case 1002:
                        is_alert = true;
                        if (message == null) {
                            message = con.getString(R.string.common_auth_error_1002);
                        }
                        break;
                    case 1006:
                        is_alert = true;
                        if (message == null) {
                            message = con.getString(R.string.common_auth_error_1006);
                        }
                        break;
                    case 1004:
                        is_alert = true;
                        if (message == null) {
                            message = con.getString(R.string.common_auth_error_1004);
                        }
                        break;
                }
            }
        }
        if (is_alert) {
            CMPDialogEntity dialogEntity = new CMPDialogEntity();
            dialogEntity.setTitle(con.getString(R.string.common_tip));
            // The dialog may show the message of an earlier error if one was accepted less than
            // three seconds before.
            dialogEntity.setMessage(cachedErrorInfo.getInfo(message));
            List<String> btns = new ArrayList<>();
            // The single button is labelled with the back-to-login string read above.
            btns.add(title);
            dialogEntity.setButtonTitles(btns);
            String json = GsonUtil.toJson(dialogEntity);
            SessionInfo sessionInfo = CookieManager.getSession();
            // The session object stays stored but is blanked, so HeaderUtile then sends an empty
            // JSESSIONID and skips the ltoken header.
            if(isClearSession&& sessionInfo != null){
                sessionInfo.setJsessionId("");
                sessionInfo.setToken("");
                CookieManager.setSession(sessionInfo);
            }
            // Receivers match on the type extra "showSessionInvalidAlert" and read the dialog JSON
            // from "data".
            Intent intent = new Intent(BROADCAST_NAME);
            intent.putExtra("data", json);
            intent.putExtra("type", "showSessionInvalidAlert");
            con.sendBroadcast(intent);

            return true;
        } else {
            return false;
        }
    }


    /**
     * Starts a fresh window, so the next error message is shown at once.
     */
    public static void clearCachedErrorInfo() {
        cachedErrorInfo = new CachedErrorInfo();
    }

    /**
     * Debounces the dialog text: a new message is accepted only if more than 3000 ms have passed
     * since the last accepted one; otherwise the stored one is returned. Example: A is accepted, B
     * 1000 ms later still yields A, and B 3500 ms after A yields B. timeStamp starts at 0, so the
     * first call always accepts.
     */
    static class CachedErrorInfo{
        private String info;
        private long timeStamp;
        String getInfo(String info){
            if(System.currentTimeMillis()-timeStamp>3000){
                //与上次的错误间隔大于3秒，才允许返回没有被缓存的error
                this.info = info;
                timeStamp = System.currentTimeMillis();
            }
            return this.info;
        }
    }
}
