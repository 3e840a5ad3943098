/*
 * A synchronous CMPPlugin that takes account data from the web layer and stores it natively. For
 * getUserInfo it first syncs the server list and current server into ServerInfoManager, then reads
 * the stored server back. It then saves a new UserInfo bound to that server's ID. The return value
 * is always an empty string, and failures are only logged.
 */
package com.rentedex.cmp.plugins.apps;

import com.rentedex.cmp.common.utils.safe.AndroidDesUtil;
import com.rentedex.cmp.engine.CMPPlugin;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.uc.utils.CMPLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class M3DataUpdataPlugin implements CMPPlugin {

    private static final String ACTION_getServerList = "getServerList";
    private static final String ACTION_getCurServerInfo = "getCurServerInfo";
    private static final String ACTION_getUserInfo = "getUserInfo";

    @Override
    public String execute(String action, JSONArray args) {
        // A call with no arguments returns at once without touching stored data.
        if (args.length() < 1)
        {
            return  "";
        }
        //getUserInfo
        if (ACTION_getUserInfo.equals(action)) {
            try {
                // getJSONObject throws when the first argument is not an object; the catch below
                // logs it, and nothing is stored.
                JSONObject userInfoJS = args.getJSONObject(0);
                JSONArray serverListJA = userInfoJS.optJSONArray("serverList");
                JSONObject curserverInfoJS = userInfoJS.optJSONObject("curServerInfo");
                //升级存储服务器信息
                ServerInfoManager.sysServerInfoFromH5(serverListJA, curserverInfoJS);
                //获取本地服务信息
                ServerInfo serverInfo = ServerInfoManager.getServerInfo();
                if (serverInfo == null)
                    throw new Exception("serverInfo is null");
                //User info id name account psw gesture gesturePwd
                String id = userInfoJS.optString("id");
                String name = userInfoJS.optString("name");
                String account = userInfoJS.optString("account");
                String psw = userInfoJS.optString("psw");
                userInfoJS.optString("gesture");
                String gesturePwd = userInfoJS.optString("gesturePwd");

                UserInfo userInfo = new UserInfo();
                userInfo.setUserID(id);
                userInfo.setServerID(serverInfo.getServerID());
                userInfo.setLoginName(account);
                userInfo.setUserPassword(psw);
                try {
                    // The gesture password is stored encoded by AndroidDesUtil. If encoding fails,
                    // an empty string is stored, but the gesture flag is still set to true.
                    userInfo.setGesturePassword(AndroidDesUtil.encode(gesturePwd));
                } catch (Exception e) {
                    userInfo.setGesturePassword("");
                    e.printStackTrace();
                }
                userInfo.setSetGesture(true);
                userInfo.setUserName(name);

                // Only the fields set above are filled; the rest keep UserInfo's defaults.
                CMPUserInfoManager.setUserInfo(userInfo);

            }catch (Exception e){
                // Any exception, including a null serverInfo, is only logged, so the caller cannot
                // tell success from failure.
                CMPLog.e("升级账号信息出错：" + e.toString());
                e.printStackTrace();
            }
        }else if (ACTION_getServerList.equals(action)) {
        //getServerList
        } else if (ACTION_getCurServerInfo.equals(action)) {
        //getCurServerInfo
        }
        return  "";
    }
}
