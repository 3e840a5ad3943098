/*
 * Reads and writes gesture passwords in Realm, keyed by a pKey built from the current server ID
 * and a user ID. getGesturePassword first calls updata, which moves a row found in the legacy
 * GestureInfo table, matched by username, into CMPGestureInfo via saveGestureInfo. Only after that
 * does it look up the password. Each method opens its own default Realm and closes it in finally,
 * cancelling any transaction still open. Errors are logged or swallowed, and the lookup then
 * yields null.
 */
package com.rentedex.cmp.plugins.gesture.manager;

import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.db.object.CMPGestureInfo;
import com.rentedex.cmp.m3_base.db.object.GestureInfo;
import com.rentedex.uc.utils.CMPLog;

import io.realm.Realm;
import io.realm.RealmResults;

public class GestureInfoManager {

    /**
     * 根据用户id获取用户手势密码，
     * 旧版本手势密码储存在GestureInfo这个表，所以先去查询这个表，如果存在，就将其删除，存入到新表中再取出
     * @param userID
     * @param username
     * @return
     */
    public static String getGesturePassword(String userID, String username) {
        Realm realm = Realm.getDefaultInstance();
        String password = null;
        try {
            // Migration runs before the lookup so a legacy password is found in the same call.
            updata(username);
            ServerInfo serverInfo = ServerInfoManager.getServerInfo();
            if (serverInfo == null) {
                CMPLog.e("serverInfo 为空!!!!");
                return null;
            }
            // For server ID "S1" and user "42" the key is "S1_42".
            String pKey = serverInfo.getServerID() + "_" + userID;
            RealmResults<CMPGestureInfo> result = realm.where(CMPGestureInfo.class).equalTo("pKey", pKey)
                    .findAll();
            if (result == null || result.size() == 0) {
                return null;
            } else {
                // When several rows share the key, the last one in the results is used.
                CMPGestureInfo cmpGestureInfo = result.last();
                password = cmpGestureInfo.getPassword();
            }
        } catch (Exception e) {
            // 出错时返回 null
        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        return password;
    }

    /**
     * 根据用户id保存用户手势密码
     *
     * @param userId
     * @param password
     */
    public static void saveGestureInfo(String userId, String password) {
        Realm realm = Realm.getDefaultInstance();
        try {
            ServerInfo serverInfo = ServerInfoManager.getServerInfo();
            if (serverInfo == null) {
                CMPLog.e("serverInfo 为空!!!!");
                return;
            }
            String pKey = serverInfo.getServerID() + "_" + userId;
            RealmResults<CMPGestureInfo> result = realm.where(CMPGestureInfo.class).equalTo("pKey", userId)
                    .findAll();
            realm.beginTransaction();
            CMPGestureInfo cmpGestureInfo;
            // One matching row is reused; zero or several rows are deleted and replaced by a new
            // object, which copyToRealmOrUpdate merges by the model's primary key.
            if (result == null) {
                cmpGestureInfo = new CMPGestureInfo();
            } else if (result != null && result.size() == 1) {
                cmpGestureInfo = result.first();
            } else {
                result.deleteAllFromRealm();
                cmpGestureInfo = new CMPGestureInfo();
            }
            cmpGestureInfo.setpKey(pKey);
            cmpGestureInfo.setServerID(serverInfo.getServerID());
            cmpGestureInfo.setUserID(userId);
            cmpGestureInfo.setPassword(password);
            realm.copyToRealmOrUpdate(cmpGestureInfo);
            realm.commitTransaction();
        } catch (Exception e) {
            CMPLog.e("保存手势密码失败: " + e.getMessage());
            // 出错时在 finally 中回滚事务
        } finally {
            if (realm != null) {
                // Reached with an open transaction only when something threw before commit;
                // cancelling it lets the Realm close.
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }

        }
    }

    /**
     * 查询GestureInfo这个表，如果存在，就将其删除，存入到新表中
     */
    private static void updata(String username) {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<GestureInfo> result = realm.where(GestureInfo.class).equalTo("username", username)
                    .findAll();
            if (result == null || result.size() == 0) {
                return;
            } else {
                // Only the last legacy row for the username is migrated, under the current user's
                // ID.
                GestureInfo gestureInfo = result.last();
                UserInfo userInfo = CMPUserInfoManager.getUserInfo();
                if (userInfo != null) {
                    saveGestureInfo(userInfo.getUserID(), gestureInfo.getPassword());
                } else {
                    CMPLog.e("手势密码数据升级错误,获取用户ID为空");
                    return;
                }
                ServerInfo serverInfo = ServerInfoManager.getServerInfo();
                // Legacy rows are deleted only once the new row is confirmed present, so a failed
                // save leaves them for the next call.
                if (serverInfo == null || realm.where(CMPGestureInfo.class)
                        .equalTo("pKey", serverInfo.getServerID() + "_" + userInfo.getUserID()).count() == 0) {
                    CMPLog.e("手势密码数据升级错误,保存失败");
                    return;
                }
                realm.beginTransaction();
                result.deleteAllFromRealm();
                realm.commitTransaction();
            }
        } catch (Exception e) {
            // 出错时在 finally 中回滚事务
        } finally {
            if (realm != null) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }

        }
    }
}
