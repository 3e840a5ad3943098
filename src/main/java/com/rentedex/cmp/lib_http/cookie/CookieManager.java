/*
 * Keeps the login session (base URL, session id, token and token time) in a static in-memory copy
 * backed by Realm. getSession fills the copy lazily from the last stored row, resetSession forces
 * a fresh read, and setSession replaces both the copy and the stored rows, with the token passed
 * through AndroidDesUtil on the way in and out. isTokenOk builds on these with a per-version
 * preference flag that clears the session once for each new version string.
 */
package com.rentedex.cmp.lib_http.cookie;

import com.rentedex.cmp.common.utils.safe.AndroidDesUtil;
import com.rentedex.cmp.lib_http.entity.SessionInfo;
import com.rentedex.cmp.m3_base.db.object.SessionInfoRealmObject;
import com.rentedex.cmp.m3_base.utils.CMPSharedPreferenceUtil;

import io.realm.Realm;
import io.realm.RealmResults;

public class CookieManager {

    /**
     * Preference key read by isTokenOk; each new value set through setVersion clears the saved
     * session once.
     */
    static String version = "def";
    /**
     * Null means not loaded or nothing stored, so getSession queries Realm again on every call
     * until a row exists.
     */
    private static SessionInfo sessionInfo = null;

    public static synchronized SessionInfo getSession() {
        // Once loaded, the copy is returned without reading Realm, so rows written elsewhere show
        // only after resetSession or setSession.
        if (sessionInfo != null) {
            return sessionInfo;
        }
        Realm defaultInstance = Realm.getDefaultInstance();
        RealmResults<SessionInfoRealmObject> sessionInfoRealmObjects = defaultInstance.where(SessionInfoRealmObject.class).findAll();
        if (sessionInfoRealmObjects.size() != 0) {
            sessionInfo = new SessionInfo();
            // Only the last row counts when several are stored.
            SessionInfoRealmObject sessionInfoRealmObject = sessionInfoRealmObjects.last();
            if (sessionInfoRealmObject == null) {
                sessionInfo = null;
                defaultInstance.close();
                return null;
            }
            // If decoding the token throws, the session keeps the id and base URL already set, but
            // its token stays null and its time 0, which isTokenOk treats as no valid token.
            try {
                sessionInfo.setJsessionId(sessionInfoRealmObject.getJsessionId());
                sessionInfo.setBaseUrl(sessionInfoRealmObject.getBaseUrl());
                sessionInfo.setToken(AndroidDesUtil.decode(sessionInfoRealmObject.getToken()));
                sessionInfo.setTokenValidTime(sessionInfoRealmObject.getTokenValidTime());
            } catch (Exception e) {
                //数据异常时忽略，保留已读取的字段
            }
        }
        defaultInstance.close();
        return sessionInfo;
    }

    //从本地数据库重新读取会话信息
    public static synchronized void resetSession() {
        // Cleared first, so with no stored rows the cache stays null after the call.
        sessionInfo = null;
        Realm defaultInstance = Realm.getDefaultInstance();
        RealmResults<SessionInfoRealmObject> sessionInfoRealmObjects = defaultInstance.where(SessionInfoRealmObject.class).findAll();
        if (sessionInfoRealmObjects.size() != 0) {
            SessionInfoRealmObject sessionInfoRealmObject = sessionInfoRealmObjects.last();
            if (sessionInfoRealmObject == null) {
                defaultInstance.close();
                return;
            }
            try {
                sessionInfo = new SessionInfo();
                sessionInfo.setJsessionId(sessionInfoRealmObject.getJsessionId());
                sessionInfo.setBaseUrl(sessionInfoRealmObject.getBaseUrl());
                sessionInfo.setToken(AndroidDesUtil.decode(sessionInfoRealmObject.getToken()));
                sessionInfo.setTokenValidTime(sessionInfoRealmObject.getTokenValidTime());
            } catch (Exception e) {
                //数据异常时忽略，保留已读取的字段
            }
        }
        defaultInstance.close();
    }

    public synchronized static void setSession(SessionInfo session) {
        // The caller's object itself is cached, so a failed token encoding below also clears the
        // token in the caller's SessionInfo.
        sessionInfo = session;
        // 获得Realm实例对象
        Realm realm = Realm.getDefaultInstance();
        try {
            // A null session deletes every stored row; the return still runs the finally block,
            // which closes the Realm.
            if (sessionInfo == null) {
                realm.beginTransaction();
                realm.delete(SessionInfoRealmObject.class);
                realm.commitTransaction();
                return;
            }
            SessionInfoRealmObject sessionInfoRealmObject = new SessionInfoRealmObject();
            sessionInfoRealmObject.setBaseUrl(session.getBaseUrl());
            sessionInfoRealmObject.setJsessionId(session.getJsessionId());
            try {
                sessionInfoRealmObject.setToken(AndroidDesUtil.encode(session.getToken()));
            } catch (Exception e) {
                sessionInfo.setToken(null);
            }
            sessionInfoRealmObject.setTokenValidTime(session.getTokenValidTime());
            // 所有的更改操作必须放到一个事务中
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(sessionInfoRealmObject);
            realm.commitTransaction();
        } finally {
            // If the copy or the commit throws, the open transaction is cancelled before closing
            // so the Realm is not left mid-write.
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

    public static void setVersion(String newVersion) {
        version = newVersion;
    }

    public static boolean isTokenOk() {
        // First call for a given version string: wipe the stored session and record the flag, so
        // this runs once per version.
        if (!CMPSharedPreferenceUtil.getBooleanValue(version, false, false, false)) {
            setSession(null);
            CMPSharedPreferenceUtil.saveValue(version, true, false, false, false);
        }
        if (getSession() != null) {
            if (getSession().getToken() != null) {
                if (!getSession().getToken().equals("")) {
                    // Age limit is 7200 * 4 * 1000 = 28,800,000 ms, or 8 hours: a token stamped 3
                    // hours ago gives 10,800,000 and passes, and one from 9 hours ago fails.
                    if (System.currentTimeMillis() - getSession().getTokenValidTime() < 7200 * 4 * 1000) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
