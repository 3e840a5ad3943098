/*
 * Tracks which server the app talks to: server records are stored in Realm, and the current one is
 * cached in a static field. getServerInfo serves that cache or loads the row flagged currUse.
 * setServerInfo and setServerInfoByRealm write rows and refresh the cache, and resetServerInfo
 * sends the next read back to the database. versionCompare checks the current server's version
 * against the VERSION thresholds and reinitialises ThemeColor as a side effect.
 * sysServerInfoFromH5 rebuilds the stored list from a JSON array and then marks the server named
 * by a separate JSON object as current. Each method that touches Realm opens the default instance
 * itself and closes it in finally.
 */
package com.rentedex.cmp.m3_base.db.manager.serverinfo;

import android.text.TextUtils;
import android.util.Log;

import com.rentedex.cmp.common.utils.ServerCheckUtil;
import com.rentedex.cmp.common.utils.ThemeColor;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.object.ServerInfoRealmObject;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerInfoManager {
    /**
     * Threshold version strings that callers pass to versionCompare; V_7_1_SP1 also chooses the
     * theme type there.
     */
    public static class VERSION{
        public static String V_6_1_SP2="1.8.0";
        public static String V_7_0="2.0.0";
        public static String V_7_0_SP1="2.1.0";
        public static String V_7_0_SP3="2.5.0";
        public static String V_7_1="2.8.0";
        public static String V_7_1_SP1="3.1.0";

    }




    /**
     * Static cache of the current server, shared by all methods. getServerInfo fills it lazily,
     * the setters replace it, and resetServerInfo or a failed setServerInfo clears it.
     */
    private static ServerInfo serverInfo;

    /**
     * Returns true when the current server's version is at or above ver, and false when no server
     * is current.
     */
    public static boolean versionCompare(String ver) {
        ServerInfo serverInfo = getServerInfo();
        if (serverInfo == null) return false;
        // Versions are compared numerically, component by component. For example, "3.1.0" vs
        // "2.8.0" is decided by the first component. Every call also re-inits ThemeColor: mode 1 when
        // the server is at or above V_7_1_SP1, otherwise 0.
        ThemeColor.init(compareVersion(serverInfo.getServerVersion(), VERSION.V_7_1_SP1)>=0?ThemeColor.THEME_TYPE_SINCE_71SP1:ThemeColor.THEME_TYPE_SINCE_START);
        return compareVersion(serverInfo.getServerVersion(), ver) >= 0;
    }

    /** Compares dotted versions part by part as numbers; a part's leading digits count. */
    public static int compareVersion(String a, String b) {
        // Missing parts and parts with no leading digit count as 0. So "3.1" equals "3.1.0",
        // "2.10.0" beats "2.8.0" because 10 > 8, and "7.1sp1" compares as 7.1. The sign comes from
        // Integer.compare on the first unequal part.
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(versionPart(x, i), versionPart(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        if (i >= parts.length) return 0;
        // The regex deletes everything from the first non-digit onward: "12rc" becomes "12", and
        // "rc1" becomes "" and so yields 0. A digit run beyond int range makes parseInt throw
        // NumberFormatException.
        String digits = parts[i].trim().replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * 如果当前没有使用的服务器，返回null
     */
    public static ServerInfo getServerInfo() {
        // A cache hit skips the database, so rows changed directly in Realm are not seen until
        // resetServerInfo runs or a setter replaces the cache.
        if (serverInfo != null) {
            return serverInfo;
        }

        Realm realm = Realm.getDefaultInstance();
        try {
            // If several rows carry currUse, whichever one Realm returns first wins.
            ServerInfoRealmObject serverInfoRealmObject = realm.where(ServerInfoRealmObject.class)
                    .equalTo("currUse", true)
                    .findFirst();

            if (serverInfoRealmObject == null) {
                return null;
            }
            serverInfo = serverInfoRealmObject.getServerInfo();
            return serverInfo;

        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to the cache field, which is still null here because it was null on entry
            // and is only assigned after the query succeeds.
            return serverInfo;
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     * Looks up by stored serverID without reading or changing the cache; returns null both for no
     * match and on any exception.
     */
    public static ServerInfo getServerInfo(String serverId) {

        Realm realm = Realm.getDefaultInstance();
        try {
            ServerInfoRealmObject serverInfoRealmObject = realm.where(ServerInfoRealmObject.class)
                    .equalTo("serverID", serverId)
                    .findFirst();

            if (serverInfoRealmObject == null) {
                return null;
            }
            return serverInfoRealmObject.getServerInfo();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     * 获取所有缓存服务器
     */
    public static List<ServerInfo> getServerInfoList() {
        List<ServerInfo> result = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();

        try {
            RealmResults<ServerInfoRealmObject> realmResults = realm.where(ServerInfoRealmObject.class).findAll();
            // An empty list means no rows, while the catch below returns null, so callers must
            // handle both results.
            if (realmResults == null || realmResults.size() == 0) return result;
            for (ServerInfoRealmObject serverInfoRealmObject : realmResults) {
                result.add(serverInfoRealmObject.getServerInfo());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
        return result;

    }

    /**
     * Forces the next getServerInfo() to query the currUse row again, for example after
     * setServerInfoByRealm with changeCurrUse false.
     */
    public static void resetServerInfo() {
        serverInfo = null;
    }

    public static void setServerInfo(ServerInfo info) {
        // The cache is assigned before the write. If the transaction fails and is rolled back in
        // finally, the cache is cleared so the next read uses the database.
        serverInfo = info;
        Realm realm = Realm.getDefaultInstance();
        try {
            if (serverInfo != null) {
                // Example: serverID "abc" with scheme "HTTP" deletes rows stored as "abc" or
                // "abc_http" before the row keyed by getpKey is looked up. A null scheme throws
                // inside the transaction, and the catch and finally then roll back and clear the
                // cache.
                realm.beginTransaction();

                //删除与当前服务器ID相同的旧记录
                RealmResults<ServerInfoRealmObject> realmObjectRealmResults =
                        realm.where(ServerInfoRealmObject.class)
                                .equalTo("serverID", serverInfo.getServerID())
                                .or()
                                .equalTo("serverID", serverInfo.getServerID() + "_" + serverInfo.getScheme().toLowerCase())
                                .findAll();
                if (realmObjectRealmResults != null) {
                    realmObjectRealmResults.deleteAllFromRealm();
                }

                //找到当前需要添加的服务器，
                realmObjectRealmResults = realm
                        .where(ServerInfoRealmObject.class)
                        .equalTo("serverID", serverInfo.getpKey()).findAll();
                ServerInfoRealmObject serverInfoRealmObject;
                // An existing row keyed by pKey keeps its identity and only gets the new JSON;
                // otherwise the entity's own Realm object is inserted.
                if (realmObjectRealmResults != null && realmObjectRealmResults.size() > 0) {
                    //如果缓存中已经有这一个服务器，就要把原有的那个改变一下
                    serverInfoRealmObject = realmObjectRealmResults.first();
                    serverInfoRealmObject.setJsonString(serverInfo.getRealmObj().getJsonString());
                } else {
                    serverInfoRealmObject = serverInfo.getRealmObj();
                }
                realmObjectRealmResults = realm.where(ServerInfoRealmObject.class).findAll();

                //遍历所有缓存的服务器，把他们更新为不是当前使用的服务器
                for (ServerInfoRealmObject obj : realmObjectRealmResults) {
                    obj.setCurrUse(false);
                    realm.copyToRealmOrUpdate(obj);
                }
                //把当前服务器更新为正在使用
                serverInfoRealmObject.setCurrUse(true);
                realm.copyToRealmOrUpdate(serverInfoRealmObject);
                realm.commitTransaction();
            } else {
                //把服务器都删了
                serverInfo = null;
                realm.beginTransaction();
                realm.delete(ServerInfoRealmObject.class);
                realm.commitTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write leaves the cache empty so the next read goes back to the database.
            serverInfo = null;
        } finally {
            if (realm != null) {
                // Rolls back a transaction left open when an exception interrupted the steps
                // above.
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                if (!realm.isClosed()) {
                    realm.close();
                }
            }

        }

    }

    //直接把缓存的东西更新到数据库里
    public static void setServerInfoByRealm(ServerInfoRealmObject realmObject) {
        // Same as passing changeCurrUse true, so the cache becomes this object's server.
        setServerInfoByRealm(realmObject, true);
    }

    //直接把缓存的东西更新到数据库里
    public static void setServerInfoByRealm(ServerInfoRealmObject realmObject, boolean changeCurrUse) {
        // changeCurrUse only decides whether the cache is replaced. The object's currUse is
        // written exactly as the caller set it, and other rows keep their flags. On failure the
        // cache may already point at a server whose write was rolled back.
        Realm realm = Realm.getDefaultInstance();
        try {
            if (realmObject != null) {
                if (changeCurrUse) {
                    serverInfo = realmObject.getServerInfo();
                }
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(realmObject);
                realm.commitTransaction();
            } else {
                //把服务器都删了
                serverInfo = null;
                realm.beginTransaction();
                realm.delete(ServerInfoRealmObject.class);
                realm.commitTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                if (!realm.isClosed()) {
                    realm.close();
                }
            }

        }

    }

    /**
     * Instance-level shortcut for setServerInfo(null), which deletes all rows and clears the
     * cache.
     */
    public void clearServerInfo() {
        setServerInfo(null);

    }

    /**
     * The cached current server is left as is, even if it matches serverId.
     */
    public static void deleteServerInfo(String serverId) {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<ServerInfoRealmObject> realmResults =
                    realm.where(ServerInfoRealmObject.class)
                    .equalTo("serverID",serverId)
                    .findAll();
            // Deletes every row whose serverID equals serverId; with no match, an empty
            // transaction is committed.
            if (realmResults != null){
                realm.beginTransaction();
                realmResults.deleteAllFromRealm();
                realm.commitTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                if (!realm.isClosed()) {
                    realm.close();
                }
            }

        }



    }

    /**
     * Inside this method the parameter serverInfo is a JSONObject that shadows the static cache
     * field, so every serverInfo below refers to the JSON. When the array has entries, every
     * stored server is wiped first and each valid entry is stored again under a composite key.
     */
    public static void sysServerInfoFromH5(JSONArray serverInfoArray, JSONObject serverInfo) {
        if (serverInfoArray != null && serverInfoArray.length() > 0) {
            // Removes all rows and the cache, so the lookups below only find rows added earlier in
            // this same loop.
            setServerInfo(null);
            for (int i = 0; i < serverInfoArray.length(); i++) {
                JSONObject obj = serverInfoArray.optJSONObject(i);
                String serverID = obj.optString("serverID");
                String model = obj.optString("model");
                // Entries without serverID or model are skipped, since both are needed to build
                // the key.
                if (TextUtils.isEmpty(serverID) || TextUtils.isEmpty(model))
                    continue;
                String ip = obj.optString("ip");
                String port = obj.optString("port");
                String realServerID = serverID + "_" + model.toLowerCase() + "://" + ip.toLowerCase() + ":" + port;
                // After the wipe, a match means the array repeats an earlier key, and only that
                // entry's remarks are applied.
                ServerInfo info = getServerInfo(realServerID);
                if (info == null) {

                    String remarks = obj.optString("remarks");
                    // A new row also needs a non-empty ip and port; without them the entry is
                    // dropped silently.
                    if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(port) && !TextUtils.isEmpty(model)) {
                        //补充当前json里少的东西
                        JSONObject appendObj = new JSONObject();
                        try {
                            appendObj.put("serverurl", getServerUrl(model, ip, port));
                            appendObj.put("serverID", serverID);
                            appendObj.put("identifier", serverID);
                            appendObj.put("serverVersion", "");
                            appendObj.put("shellUpdateSever", obj.optJSONObject("shellUpdateSever"));
                            // Both update fields are filled from the same shellUpdateSever object
                            // of the entry.
                            appendObj.put("updateServer", obj.optJSONObject("shellUpdateSever"));
                            String handlePushMsgAppInfo = "handlePushMsgAppInfo";
                            // appendObj is freshly created, so this branch always runs and adds
                            // the default push-handler info.
                            if (!appendObj.has(handlePushMsgAppInfo)) {
                                JSONObject handlePushObj = new JSONObject();
                                handlePushObj.put("appId", "55");
                                handlePushObj.put("version", "1.0.0");//版本号
                                appendObj.put(handlePushMsgAppInfo, handlePushObj);
                            }
                            appendObj.put("hint", remarks);
                            appendObj.put("ip", ip);
                            appendObj.put("port", port);
                            appendObj.put("model", model);
                            // serverResult holds the JSON text of every field added above, taken
                            // before serverResult itself is added.
                            appendObj.put("serverResult", appendObj.toString());
                        } catch (JSONException e) {
                            // A JSON error skips only this entry, and the loop continues with the
                            // next one.
                            Log.e("serverInfoManager", "升级网页中缓存数据到本地程序中发生了错误");
                            e.printStackTrace();
                            continue;
                        }
                        ServerInfoRealmObject serverInfoRealmObject = new ServerInfoRealmObject();
                        // The row is stored under the composite key, while the JSON keeps the
                        // plain serverID and identifier.
                        serverInfoRealmObject.setServerID(realServerID);
                        serverInfoRealmObject.setJsonString(appendObj.toString());
                        // This stores the new entry without caching it or setting currUse. The trailing block
                        // marks the current server.
                        setServerInfoByRealm(serverInfoRealmObject, false);

                    }
                } else {
                    //目前先只写入备注字段
                    info.setHint(obj.optString("remarks"));
                    // Saving a repeated entry through setServerInfo also marks it current, until
                    // the trailing block below picks the final one.
                    setServerInfo(info);

                }
            }
        }
        // This runs even when the array is null or empty, in which case nothing was wiped and the
        // lookup uses existing rows.
        if (serverInfo != null) {
            serverInfo.optString("serverID");
            String serverID = serverInfo.optString("serverID");
            String model = serverInfo.optString("model");
            String ip = serverInfo.optString("ip");
            String port = serverInfo.optString("port");
            if (!TextUtils.isEmpty(serverID) && !TextUtils.isEmpty(model)) {
                // The key is built the same way as in the loop, so it matches rows stored there.
                String realServerID = serverID + "_" + model.toLowerCase() + "://" + ip.toLowerCase() + ":" + port;
                ServerInfo info = getServerInfo(realServerID);
                if (info != null) {
                    info.setHint(serverInfo.optString("remarks"));
                    // Applies the remarks and, through setServerInfo, flags this row as the only
                    // current server and caches it.
                    setServerInfo(info);
                }
            }
        }
    }

    /**
     * No catch here, so a Realm error reaches the caller after the instance is closed.
     */
    public static boolean hasServerInfo() {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<ServerInfoRealmObject> realmResults =
                    realm.where(ServerInfoRealmObject.class)
                            .findAll();
            if (realmResults == null) return false;
            if (realmResults.size() < 1) return false;
            return true;
        } finally {
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }

        }
    }
    public static String getServerUrl(String model,String ip,String port){
        if(ServerCheckUtil.isIpV6(ip) && !ip.startsWith("[")){
            return model + "://[" + ip + "]:" + port + "/mobile_portal";
        }else{
            return model + "://" + ip + ":" + port + "/mobile_portal";
        }
    }
}
