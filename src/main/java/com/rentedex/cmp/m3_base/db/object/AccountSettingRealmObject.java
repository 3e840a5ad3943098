/*
 * Stores one unit's contact visibility settings for one login in Realm. Every public getter and
 * setter goes through its realmGet$/realmSet$ pair. Here that pair only touches the plain field;
 * in a managed object, Realm's proxy subclass overrides the pair so reads and writes reach the
 * database, which is why no getter reads a field directly. No field is marked as the primary key,
 * so the class itself does not stop two rows that share serviceId and accountId.
 */
package com.rentedex.cmp.m3_base.db.object;

import io.realm.RealmObject;
import io.realm.com_rentedex_cmp_m3_base_db_object_AccountSettingRealmObjectRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Contact visibility settings of one unit, as the server sent them. serviceId is the login key
 * (server ID followed by user ID); setting holds the unit's settings as JSON.
 */
public class AccountSettingRealmObject extends RealmObject implements com_rentedex_cmp_m3_base_db_object_AccountSettingRealmObjectRealmProxyInterface {
    private String serviceId;
    private String accountId;
    private boolean accessable;
    private int change;
    /**
     * md5 and change are kept exactly as sent; this class never computes or compares either of
     * them.
     */
    private String md5;
    private String setting;

    /**
     * Realm needs a public no-argument constructor to build objects; on a plain new instance the
     * proxy check fails and the constructor does nothing.
     */
    public AccountSettingRealmObject() {
        // managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getServiceId() {
        return realmGet$serviceId();
    }

    public void setServiceId(String serviceId) {
        realmSet$serviceId(serviceId);
    }

    public String getAccountId() {
        return realmGet$accountId();
    }

    public void setAccountId(String accountId) {
        realmSet$accountId(accountId);
    }

    /**
     * Reads through the proxy pair, so a managed row returns the stored value; an unmanaged new
     * object returns false until setAccessable is called.
     */
    public boolean isAccessable() {
        return realmGet$accessable();
    }

    public void setAccessable(boolean accessable) {
        realmSet$accessable(accessable);
    }

    public int getChange() {
        return realmGet$change();
    }

    public void setChange(int change) {
        realmSet$change(change);
    }

    public String getMd5() {
        return realmGet$md5();
    }

    public void setMd5(String md5) {
        realmSet$md5(md5);
    }

    public String getSetting() {
        return realmGet$setting();
    }

    public void setSetting(String setting) {
        realmSet$setting(setting);
    }

    /**
     * Field-backed accessors required by the proxy interface; for managed rows the proxy subclass
     * replaces them.
     */
    @Override
    public String realmGet$serviceId() {
        return serviceId;
    }

    @Override
    public String realmGet$accountId() {
        return accountId;
    }

    @Override
    public boolean realmGet$accessable() {
        return accessable;
    }

    @Override
    public int realmGet$change() {
        return change;
    }

    @Override
    public String realmGet$md5() {
        return md5;
    }

    @Override
    public String realmGet$setting() {
        return setting;
    }

    @Override
    public void realmSet$serviceId(String serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public void realmSet$accountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public void realmSet$accessable(boolean accessable) {
        this.accessable = accessable;
    }

    @Override
    public void realmSet$change(int change) {
        this.change = change;
    }

    @Override
    public void realmSet$md5(String md5) {
        this.md5 = md5;
    }

    @Override
    public void realmSet$setting(String setting) {
        this.setting = setting;
    }
}
