/*
 * Stores one chat user's display name per server as a Realm row found by the combined keyId. Each
 * public getter and setter goes through its realmGet$/realmSet$ method, so the same calls work on
 * a detached instance and on a row Realm manages.
 */
package com.rentedex.cmp.m3_base.db.object;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_rentedex_cmp_m3_base_db_object_RongUserInfoRealmRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * The name of a chat user; keyId is server ID + "_" + user ID, updateTime when the name was set.
 */
public class RongUserInfoRealm extends RealmObject implements com_rentedex_cmp_m3_base_db_object_RongUserInfoRealmRealmProxyInterface {
    /**
     * Realm keeps keyId unique, so saving with copyToRealmOrUpdate replaces the existing row:
     * server "s1" and user "u9" give "s1_u9" and one row. The setters never build the key from sId
     * and userId, so callers must keep the three consistent.
     */
    @PrimaryKey
    private String keyId;
    private String sId;
    private String userId;
    private String name;
    private long updateTime;

    public RongUserInfoRealm() {
        // managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getKeyId() {
        return realmGet$keyId();
    }

    public void setKeyId(String keyId) {
        realmSet$keyId(keyId);
    }

    public String getsId() {
        return realmGet$sId();
    }

    public void setsId(String sId) {
        realmSet$sId(sId);
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public long getUpdateTime() {
        return realmGet$updateTime();
    }

    public void setUpdateTime(long updateTime) {
        realmSet$updateTime(updateTime);
    }

    /**
     * On a managed row Realm's proxy overrides these accessors to use the database, so the field
     * bodies below serve only unmanaged objects; a managed row's setters need an open write
     * transaction.
     */
    @Override
    public String realmGet$keyId() {
        return keyId;
    }

    @Override
    public String realmGet$sId() {
        return sId;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public long realmGet$updateTime() {
        return updateTime;
    }

    @Override
    public void realmSet$keyId(String keyId) {
        this.keyId = keyId;
    }

    @Override
    public void realmSet$sId(String sId) {
        this.sId = sId;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$updateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
