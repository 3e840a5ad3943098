/*
 * Stores strings in Realm in two tables. LocaldataRealmObj rows are found by an identifier plus a
 * scope string, built from the server id and, if asked, the user id and account id.
 * LocalStorageDataObj rows are found by a plain key shared by every server and user. Most methods
 * open the default Realm instance, do one query or transaction and then, in finally, cancel any
 * transaction still open and close the instance. Writes delete matching rows before inserting, and
 * reads that find more than one match delete them all and return null, so each key keeps at most
 * one live value.
 */
package com.rentedex.cmp.m3_base.utils;

import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.db.object.LocalStorageDataObj;
import com.rentedex.cmp.m3_base.db.object.LocaldataRealmObj;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

/**本地存储工具类*/
public class LocalDataUtile {
    /**保存数据,默认 拼接ServerID 和USerID 做隔离*/
    public static boolean saveDataForKey(String key, String data, boolean isLogin) {
      // Per-user scope only when isLogin is true, never with the account id, matching
      // getDataForKey(key, isLogin).
      return saveDataForKey(key,data,isLogin,isLogin);
    }
    /**
     * The scope gets the user id when useUserName is true, but this overload never adds the
     * account id.
     */
    public static boolean saveDataForKey(String key, String data, boolean isLogin ,boolean useUserName) {
         return saveDataForKey(key,data,isLogin,useUserName,false);
    }
    /**保存数据,可以用来拼接单位id做隔离*/
    public static boolean saveDataForKey(String key, String data, boolean isLogin ,boolean useUserName , boolean useAccountID) {
        // The instance is opened before the try so that the finally block can close it on every
        // exit path, including early returns.
        Realm realmTemp = Realm.getDefaultInstance();
        try {
            // The scope string is built as serverID, then "_" + userID, then "_" + accountID; for
            // example server "S1", user "U9" and account "A3" give "S1_U9_A3". Reads and deletes
            // must build the same string or they will not see this row.
            String keyUserIDServerID = "def";
            try {
                keyUserIDServerID = ServerInfoManager.getServerInfo().getServerID();
                if (useUserName){
                    UserInfo userInfo = CMPUserInfoManager.getUserInfo();
                    keyUserIDServerID =  keyUserIDServerID+"_"+ userInfo.getUserID();
                    if (useAccountID){
                        // If only the account id lookup fails, the scope keeps its server and user
                        // part, for example "S1_U9".
                        try {
                            keyUserIDServerID =  keyUserIDServerID+"_"+ userInfo.getAccountID();
                        }catch (Exception e){
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while reading server or user info, such as missing server info,
                // makes the whole scope "def", so such values share one bucket.
                keyUserIDServerID = "def";
            }
            // Delete and insert run in one transaction, so a reader never sees the key missing or
            // duplicated halfway through a replacement.
            realmTemp.beginTransaction();
            realmTemp.where(LocaldataRealmObj.class) //
                    .equalTo("keyUserIDServerID", keyUserIDServerID) //
                    .equalTo("identifier", key) //
                    .findAll().deleteAllFromRealm();
            // A null data value leaves the old row deleted and inserts nothing, so saving null
            // removes the key.
            if (data != null) {
                LocaldataRealmObj localDataObj = new LocaldataRealmObj();
                localDataObj.setData(data);
                localDataObj.setIdentifier(key);
                localDataObj.setKeyUserIDServerID(keyUserIDServerID);
                realmTemp.copyToRealm(localDataObj);
            }
            realmTemp.commitTransaction();
        } catch (Exception e) {
           // The uncommitted transaction is rolled back in finally, so a failed save leaves the
           // previous value in place.
           e.printStackTrace();
           return false;
        }finally {
            if (realmTemp != null) {
                if (realmTemp.isInTransaction()) {
                    realmTemp.cancelTransaction();
                }
                realmTemp.close();
            }
        }
        return true;
    }

    /**获取数据*/
    public static String getDataForKey(String key) {
        // With one argument, the read uses the user-scoped key without the account id, which
        // matches saveDataForKey(key, data, true).
        return getDataForKey(key,true);
    }
    /**获取数据*/
    public static String getDataForKey(String key,boolean isLogin) {
        return getDataForKey(key,isLogin,false);
    }

    /**
     * Here isLogin decides whether the user id is part of the scope, and useAccountID only counts
     * when isLogin is also true. A value saved with useUserName=true and useAccountID=true can
     * only be read back with isLogin=true and useAccountID=true.
     */
    public static String getDataForKey(String key,boolean isLogin,boolean useAccountID) {
        String result ;
        Realm realmTemp = Realm.getDefaultInstance();
        try {
            String keyUserIDServerID = "def";
            try {
                keyUserIDServerID = ServerInfoManager.getServerInfo().getServerID();
                if (isLogin){
                    UserInfo userInfo = CMPUserInfoManager.getUserInfo();
                    keyUserIDServerID =  keyUserIDServerID+"_"+ userInfo.getUserID();
                    if (useAccountID){
                        try {
                            keyUserIDServerID =  keyUserIDServerID+"_"+ userInfo.getAccountID();
                        }catch (Exception e){
                        }
                    }
                }

            } catch (Exception e) {
                keyUserIDServerID = "def";
            }
            RealmResults<LocaldataRealmObj> results =
                    realmTemp.where(LocaldataRealmObj.class).equalTo("keyUserIDServerID",keyUserIDServerID).equalTo("identifier", key).findAll();

            result = null;
            // No row means null. The early return still runs the finally block, which closes the
            // instance.
            if (results == null || results.size() < 1) return null;
            // Only a single match is trusted. Two or more rows for one scope and key are all
            // deleted and null is returned, so the next save starts from a clean key.
            if (results.size() == 1) {
                result = results.first().getData();
            }else {
                //清除原数据
                realmTemp.beginTransaction();
                results.deleteAllFromRealm();
                realmTemp.commitTransaction();
            }
        } catch (Exception e) {
            // Any failure is reported as null, the same as a missing key, so callers cannot tell
            // the two apart.
            return null;
        }finally {
            if (realmTemp != null) {
                if (realmTemp.isInTransaction()) {
                    realmTemp.cancelTransaction();
                }
                realmTemp.close();
            }
        }
        return result;
    }

    /**
     * Deletes in the user-scoped bucket, or the "def" or server-only bucket when isLogin is false,
     * without the account id.
     */
    public static boolean deleteLoaclDataByKey(boolean isLogin, String... keys) {
       return deleteLoaclDataByKey(isLogin,false,keys);
    }
    /**根据key 删除对应的数据*/
    public static boolean deleteLoaclDataByKey(boolean isLogin, boolean useAccountID, String... keys) {
        // A null keys array returns false before any Realm instance is opened.
        if (keys == null) return false;
        Realm realmTemp = Realm.getDefaultInstance();
        try {
            String keyUserIDServerID = "def";
            try {
                keyUserIDServerID = ServerInfoManager.getServerInfo().getServerID();
                if (isLogin){
                    UserInfo userInfo = CMPUserInfoManager.getUserInfo();
                    keyUserIDServerID =  keyUserIDServerID+"_"+ userInfo.getUserID();
                    if (useAccountID){
                        try {
                            keyUserIDServerID =  keyUserIDServerID+"_"+ userInfo.getAccountID();
                        }catch (Exception e){
                        }
                    }
                }

            } catch (Exception e) {
                keyUserIDServerID = "def";
            }
            // The in clause matches any of the given identifiers, but only within the one scope
            // built above.
            RealmResults<LocaldataRealmObj> results =
                    realmTemp.where(LocaldataRealmObj.class).equalTo("keyUserIDServerID",keyUserIDServerID).in("identifier", keys).findAll();
            // Nothing to delete counts as success.
            if (results == null || results.size() < 1) return true;
            realmTemp.beginTransaction();
            results.deleteAllFromRealm();
            realmTemp.commitTransaction();
        } catch (Exception e) {
            return false;
        }finally {
            if (realmTemp != null) {
                if (realmTemp.isInTransaction()) {
                    realmTemp.cancelTransaction();
                }
                realmTemp.close();
            }
        }
        return true;
    }

    public static boolean deleteLoaclData(  ) {
        return true;
    }

    /**
     * This table has no server or user scope, so the same key is shared across all servers and
     * accounts. hasPut becomes true only after the commit succeeds.
     */
    public static boolean setItem (String key,String value){
        boolean hasPut = false;
        Realm realmTemp = Realm.getDefaultInstance();
        try {
            realmTemp.beginTransaction();
            realmTemp.where(LocalStorageDataObj.class).equalTo("key", key).findAll().deleteAllFromRealm();
            LocalStorageDataObj obj =  new LocalStorageDataObj();
            obj.setValue(value);
            obj.setKey(key);
            realmTemp.copyToRealm(obj);
            realmTemp.commitTransaction();
            hasPut = true;
        } catch (Exception e) {
            hasPut = false;
            e.printStackTrace();
        }finally {
            if (realmTemp != null) {
                if (realmTemp.isInTransaction()) {
                    realmTemp.cancelTransaction();
                }
                realmTemp.close();
            }
        }
        return hasPut;
    }

    /**获取数据*/
    public static String getItem (String key){
        // Same single-row rule as getDataForKey: duplicates are deleted and null is returned.
        String result = null;
        Realm realmTemp = Realm.getDefaultInstance();
        try {
            RealmResults<LocalStorageDataObj> re = realmTemp.where(LocalStorageDataObj.class).equalTo("key", key)
                    .findAll();
            // A missing key returns null, and so does any exception, because result is only set
            // once a single row has been read.
            if (re == null || re.size() < 1) return null;
            if (re.size() == 1) {
                result = re.first().getValue();
            }else {
                //清除原数据
                realmTemp.beginTransaction();
                re.deleteAllFromRealm();
                realmTemp.commitTransaction();
            }
        } catch (Exception e) {

        }finally {
            if (realmTemp != null) {
                if (realmTemp.isInTransaction()) {
                    realmTemp.cancelTransaction();
                }
                realmTemp.close();
            }
        }
        return result;
    }

    /**清除指定的数据 */
    public static boolean removeItem (String key){
        // Deleting a key that does not exist still returns true, and only an exception gives
        // false.
        boolean isSuccess = false;
        Realm realmTemp = Realm.getDefaultInstance();
        try {
             realmTemp.beginTransaction();
             realmTemp.where(LocalStorageDataObj.class).equalTo("key", key).findAll().deleteAllFromRealm();
             realmTemp.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }finally {
            if (realmTemp != null) {
                if (realmTemp.isInTransaction()) {
                    realmTemp.cancelTransaction();
                }
                realmTemp.close();
            }
        }
        isSuccess = true;
        return isSuccess;
    }
    /**清除所有的数据*/
    public static boolean clear ( ){
        // Only the unscoped LocalStorageDataObj table is emptied. Scoped LocaldataRealmObj rows
        // are left untouched.
        boolean isSuccess = false;
        Realm realmTemp = Realm.getDefaultInstance();
        try {
            realmTemp.beginTransaction();
            realmTemp.where(LocalStorageDataObj.class).findAll().deleteAllFromRealm();
            realmTemp.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }finally {
            if (realmTemp != null) {
                if (realmTemp.isInTransaction()) {
                    realmTemp.cancelTransaction();
                }
                realmTemp.close();
            }
        }
        isSuccess = true;
        return isSuccess;
    }

    public static  String getSize (){
        // The row count is returned as a decimal string, for example three rows give "3". The
        // initial "0" is returned if the query fails.
        String result = "0";
        Realm realmTemp = Realm.getDefaultInstance();
        try {
            RealmResults<LocalStorageDataObj> all = realmTemp.where(LocalStorageDataObj.class).findAll();
            result = all.size() + "";
        } catch (Exception e) {
        }finally {
            if (realmTemp != null) {
                if (realmTemp.isInTransaction()) {
                    realmTemp.cancelTransaction();
                }
                realmTemp.close();
            }
        }
        return result;
    }

    public static List<LocalStorageDataObj> getAll(){
        // A failure returns null, while an empty table gives an empty list.
        List<LocalStorageDataObj> results = null;
        Realm realmTemp = Realm.getDefaultInstance();
        try {
           // Detached copies, so the results stay readable after the instance is closed.
           results = realmTemp.copyFromRealm(realmTemp.where(LocalStorageDataObj.class).findAll());
        } catch (Exception e) {
            results = null;
        }finally {
            if (realmTemp != null) {
                if (realmTemp.isInTransaction()) {
                    realmTemp.cancelTransaction();
                }
                realmTemp.close();
            }
        }
        return results;
    }


}
