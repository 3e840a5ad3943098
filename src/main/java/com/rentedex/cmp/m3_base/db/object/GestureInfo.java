/*
 * Holds two String columns in a Realm class with no primary key. Both columns are read and written
 * through the usual realmGet$/realmSet$ delegation.
 */
package com.rentedex.cmp.m3_base.db.object;

import io.realm.RealmObject;
import io.realm.com_rentedex_cmp_m3_base_db_object_GestureInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Gesture password rows of older versions, keyed by user name; moved to CMPGestureInfo when read.
 */
public class GestureInfo extends RealmObject implements com_rentedex_cmp_m3_base_db_object_GestureInfoRealmProxyInterface {
    private String username;
    /**
     * Stored exactly as set; this class applies no hashing or encoding.
     */
    private String password;

    public GestureInfo() {
        // managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getUsername() {
        return realmGet$username();
    }

    public void setUsername(String username) {
        realmSet$username(username);
    }

    public String getPassword() {
        return realmGet$password();
    }

    public void setPassword(String password) {
        realmSet$password(password);
    }

    @Override
    public String realmGet$username() {
        return username;
    }

    @Override
    public String realmGet$password() {
        return password;
    }

    @Override
    public void realmSet$username(String username) {
        this.username = username;
    }

    @Override
    public void realmSet$password(String password) {
        this.password = password;
    }
}
