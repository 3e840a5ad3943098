/*
 * Keeps the logged-in user and related login state in static caches backed by storage. User
 * records are Realm LoginResultInfo rows keyed by server ID (stored in the accountID column) and
 * user ID. The row whose userName is "def" marks the default user of a server: setUserInfo writes
 * that marker, and getUserInfo and clearUserInfo look it up. The offline-login mode and the
 * user-center JSON are read lazily from LocalDataUtile under "isOfflineLogin" and "ucLogin", so
 * their setters update both the cache and storage.
 */
package com.rentedex.cmp.m3_base.db.manager.userinfo;

import android.util.Log;

import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.db.object.LoginResultInfo;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import org.json.JSONObject;

public class CMPUserInfoManager {

    public static final String UC_TYPe_Rong= "rong";
    public static final String UC_TYPe_Local= "local";
    public static final String UC_TYPe_Nothing= "nothing";
    //是否是离线登录
    private static int isOfflineLogin = 0;
    /**
     * The last default user that was set or loaded. getUserInfo returns it only when its server ID
     * matches the current server.
     */
    private static UserInfo userInfo;

    public static boolean isOffLineLogin() {
        // Storage is read only while the cache is 0, and a stored "2" caches 2 and returns true. A
        // missing or non-numeric value leaves the cache at 0, so storage is read again on the next
        // call.
        if(isOfflineLogin == 0 ){
            String isOfflineLogin_Str = LocalDataUtile.getDataForKey("isOfflineLogin", false);
            try{
                isOfflineLogin = Integer.valueOf(isOfflineLogin_Str);
            }catch (Exception e){}
            if(isOfflineLogin == 2){
                return true;
            }
        }else if(isOfflineLogin == 2){
            return true;
        }
        return false;
    }
    /**
     * 设置当前登录模式
     * @param isOfflineLogined
     */
    public static void setIsOffLineLogin(boolean isOfflineLogined) {
        // Stores the mode as text and updates the cache at once, so later reads skip storage.
        if (isOfflineLogined) {
            LocalDataUtile.saveDataForKey("isOfflineLogin", "2",true, false);
            isOfflineLogin = 2;
        } else {
            LocalDataUtile.saveDataForKey("isOfflineLogin", "1",true, false);
            isOfflineLogin = 1;
        }
    }

    /**
     *  实例化临时对象 并保存
     * @param info
     * @return
     */
    public static boolean setUserInfo(UserInfo info){
        return setUserInfo(info, true);
    }
    /**
     * 实例化临时对象 并保存
     * @param
     * @return
     */
    public static boolean setUserInfo(UserInfo info, boolean isUserDeatult){
        // Only a default user replaces the in-memory cache; a non-default save touches the
        // database alone.
        if(isUserDeatult){
            userInfo = info;
        }
        Realm realm = Realm.getDefaultInstance();
        try {
            // One transaction covers the removal of the old row and the insert of the new one, so
            // both land together or not at all.
            realm.beginTransaction();
            LoginResultInfo loginResultInfo = realm.where(LoginResultInfo.class).equalTo("accountID", info.getServerID()).equalTo("userID", info.getUserID()).findFirst();
            LoginResultInfo loginResultInfoNew = info.getRealmForBean();
            if (loginResultInfo != null) {
                // An existing row for this server and user is replaced but keeps its userName, so
                // a "def" marker survives a non-default update.
                loginResultInfoNew.setUserName(loginResultInfo.getUserName());//设置回原来的userName
                loginResultInfo.deleteFromRealm();
            }
            if (isUserDeatult) {
                // Only one row per server should carry "def", so every row for this server is
                // blanked first and then the new row is marked.
                RealmResults<LoginResultInfo> loginResultInfos = realm.where(LoginResultInfo.class).equalTo("accountID", info.getServerID()).findAll();
                for (LoginResultInfo remainingRow : loginResultInfos) {
                    remainingRow.setUserName("");
                }
                loginResultInfoNew.setUserName("def");
            }
            realm.copyToRealm(loginResultInfoNew);
            realm.commitTransaction();
            return true;
        } catch (Exception e) {
            LogUtils.e("存入用户信息到数据库错误：" + e.toString());
            return false;
        } finally {
            if (realm != null){
                // A transaction is still open here only if something threw before the commit, so
                // the partial changes are rolled back before closing.
                if(realm.isInTransaction()){
                    realm.cancelTransaction();
                }
                realm.close();
            }

        }
    }

    public static UserInfo getUserInfo(boolean isCheckLogin){
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        if (serverInfo == null)
            return null;
        // The cache is skipped when isCheckLogin is false or when it belongs to another server,
        // which forces a reload of the current server's "def" row.
        if( isCheckLogin && userInfo != null && serverInfo.getServerID().equals(userInfo.getServerID())){
            return userInfo;
        }
        Realm realm = Realm.getDefaultInstance();
        try {
            LoginResultInfo loginResultInfo = realm.where(LoginResultInfo.class).equalTo("accountID", serverInfo.getServerID()).equalTo("userName", "def").findFirst();
            if(loginResultInfo != null){
                // A found row also refreshes the cache. When no row exists, null is returned and
                // the old cache is kept.
                userInfo = loginResultInfo.getUserInfo();
            }else {
                return null;
            }
            return userInfo;
        } finally {
            if (realm != null){
                realm.close();
            }

        }
    }
    public static UserInfo getUserInfoByID(String userId){
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        if (serverInfo == null)
            return null;
        return getUserInfoByServerIDAndUserId(serverInfo.getServerID(),userId);
    }

    public static ArrayList<UserInfo> getUserInfoListByServerID(String serverID){
        ArrayList<UserInfo> userInfos = null;
        Realm realm = Realm.getDefaultInstance();
        try{
            RealmResults<LoginResultInfo> loginResultInfos = realm.where(LoginResultInfo.class).equalTo("accountID", serverID).findAll();
            userInfos = new ArrayList<>();
            // Rows are converted to UserInfo before the Realm closes, because managed objects
            // cannot be read after close. A server with no rows gives an empty list.
            for(LoginResultInfo loginResultInfo : loginResultInfos){
                userInfos.add(loginResultInfo.getUserInfo());
            }
        }finally {
            if(realm != null){
                realm.close();
            }
        }
        return userInfos;
    }

    public static UserInfo getUserInfoByServerIDAndUserId(String serverID,String userId){
        UserInfo userInfo = null;
        Realm realm = Realm.getDefaultInstance();
        try{
            LoginResultInfo loginResultInfo = realm.where(LoginResultInfo.class).equalTo("accountID", serverID).equalTo("userID",userId).findFirst();
            if(loginResultInfo != null){
                userInfo = loginResultInfo.getUserInfo();
            }else {
                userInfo = null;
            }
        }finally {
            if(realm != null){
                realm.close();
            }
        }
        return userInfo;
    }

    public static UserInfo getUserInfo(){
        return getUserInfo(true);
    }

    /**
     * 清除用户登录账号的密码
     */
    public static void clearUserInfo(){
        // The cached user must already be set, because its password is cleared before any lookup.
        userInfo.setUserPassword("");
        Log.i("userInfo", "======================cleanUserInfo");
        Realm realm = Realm.getDefaultInstance();
        try {
            ServerInfo serverInfo = ServerInfoManager.getServerInfo();
            if (serverInfo == null)
                return;
            LoginResultInfo loginResultInfo = realm.where(LoginResultInfo.class).equalTo("accountID", serverInfo.getServerID()).equalTo("userName", "def").findFirst();
            if(loginResultInfo == null) return;
            UserInfo userInfo = loginResultInfo.getUserInfo();
            userInfo.setUserPassword("");
            realm.beginTransaction();
            // The default row is rewritten rather than edited: it is deleted, then recopied from a
            // UserInfo with an empty password, with the "def" marker restored.
            loginResultInfo.deleteFromRealm();
            LoginResultInfo loginResultInfoNew = userInfo.getRealmForBean();
            loginResultInfoNew.setUserName("def");
            realm.copyToRealm(loginResultInfoNew);
            realm.commitTransaction();
        } finally {
            if (realm != null){
                realm.close();
            }
        }
    }



    private static JSONObject ucInfoJsonObj;
    public static JSONObject getUcInfoJsonObj() {
        // An empty or invalid stored string leaves the cache null, so loading is retried on each
        // call.
        if(ucInfoJsonObj == null){
            String ucInfoJsonObjStr = LocalDataUtile.getDataForKey("ucLogin", false);
            try{
                ucInfoJsonObj = new JSONObject(ucInfoJsonObjStr);
            }catch (Exception e){
            }
        }
        return ucInfoJsonObj;
    }

    public static String getUcConfig(String key,String defValue){
        JSONObject jsonObject = CMPUserInfoManager.getUcInfoJsonObj();
        // With no stored JSON this returns "" rather than defValue.
        if(jsonObject == null) return "";
        return  jsonObject.optString(key,defValue);
    }

    public static String getUcType(){
        if(ucInfoJsonObj == null){
            String ucInfoJsonObjStr = LocalDataUtile.getDataForKey("ucLogin", false);
            try{
                ucInfoJsonObj = new JSONObject(ucInfoJsonObjStr);
            }catch (Exception e){
            }
        }
        if(ucInfoJsonObj == null) return UC_TYPe_Nothing;
        String channel = ucInfoJsonObj.optString("ucChannel");
        // optString gives "" for a missing "ucChannel", so a JSON without that key counts as
        // local. Any other value, or no JSON at all, gives nothing.
        if(CMPUserInfoManager.UC_TYPe_Local.equals(channel) ||  "".equals(channel)){
            return UC_TYPe_Local;
        }else if(CMPUserInfoManager.UC_TYPe_Rong.equals(channel)){
            return UC_TYPe_Rong;
        }else {
            return UC_TYPe_Nothing;
        }
    }

    public static boolean setUcInfoJsonObj(JSONObject uinfoJsonObj) {
        ucInfoJsonObj = uinfoJsonObj;
        // A null argument clears the cache but leaves the stored value, so the next getter reloads
        // it.
        if(CMPUserInfoManager.ucInfoJsonObj != null)
            LocalDataUtile.saveDataForKey("ucLogin",uinfoJsonObj.toString(),true, false);
        return true;
    }
    public static boolean cleanUcInfoJsonObj() {
        ucInfoJsonObj = null;
        // Storing "" makes later lazy loads fail to parse, so the cache stays null.
        if(ucInfoJsonObj == null)
            LocalDataUtile.saveDataForKey("ucLogin","",true, false);
        return true;
    }

}
