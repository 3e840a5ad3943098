/*
 * Stores one gesture password per user per server in Realm. pKey is the primary key, built from
 * the server ID and user ID, and serverID and userID repeat its parts as separate columns. Nothing
 * in this class builds pKey or checks it against those columns, so whoever writes a row must set
 * all three to match. Accessors go through the realmGet$/realmSet$ pair so that a managed proxy
 * reaches the database.
 */
package com.rentedex.cmp.m3_base.db.object;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_rentedex_cmp_m3_base_db_object_CMPGestureInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * The gesture password of one user on one server; pKey is server ID + "_" + user ID.
 */
public class CMPGestureInfo extends RealmObject implements com_rentedex_cmp_m3_base_db_object_CMPGestureInfoRealmProxyInterface {
    /**
     * Because pKey is the primary key, Realm rejects a second row with the same pKey, or replaces
     * the first when saved with copyToRealmOrUpdate, so there is at most one gesture per user and
     * server.
     */
    @PrimaryKey
    private String pKey;
    private String serverID;
    private String userID;
    /**
     * The password is stored as given; this class neither encodes nor hashes it.
     */
    private String password;

    public CMPGestureInfo() {
        // managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getpKey() {
        return realmGet$pKey();
    }

    public void setpKey(String pKey) {
        realmSet$pKey(pKey);
    }

    public String getServerID() {
        return realmGet$serverID();
    }

    public void setServerID(String serverID) {
        realmSet$serverID(serverID);
    }

    public String getUserID() {
        return realmGet$userID();
    }

    public void setUserID(String userID) {
        realmSet$userID(userID);
    }

    public String getPassword() {
        return realmGet$password();
    }

    public void setPassword(String password) {
        realmSet$password(password);
    }

    @Override
    public String realmGet$pKey() {
        return pKey;
    }

    @Override
    public String realmGet$serverID() {
        return serverID;
    }

    @Override
    public String realmGet$userID() {
        return userID;
    }

    @Override
    public String realmGet$password() {
        return password;
    }

    @Override
    public void realmSet$pKey(String pKey) {
        this.pKey = pKey;
    }

    @Override
    public void realmSet$serverID(String serverID) {
        this.serverID = serverID;
    }

    @Override
    public void realmSet$userID(String userID) {
        this.userID = userID;
    }

    @Override
    public void realmSet$password(String password) {
        this.password = password;
    }
}
