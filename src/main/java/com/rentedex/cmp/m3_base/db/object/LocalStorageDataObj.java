/*
 * Uses the same two-String shape as KeyValueInfo but is a separate Realm class, so the rows of the
 * two never mix. It has no primary key and no user or server column.
 */
package com.rentedex.cmp.m3_base.db.object;

import io.realm.RealmObject;
import io.realm.com_rentedex_cmp_m3_base_db_object_LocalStorageDataObjRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * A value of the web pages' local storage, shared by all users.
 */
public class LocalStorageDataObj extends RealmObject implements com_rentedex_cmp_m3_base_db_object_LocalStorageDataObjRealmProxyInterface {
    /**
     * Nothing here makes key unique. Saving the same key twice without removing the old row leaves
     * two rows.
     */
    private String key;
    /**
     * value is a plain String column, and this class does no size or content check on it.
     */
    private String value;

    public LocalStorageDataObj() {
        // managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getKey() {
        return realmGet$key();
    }

    public void setKey(String key) {
        realmSet$key(key);
    }

    public String getValue() {
        return realmGet$value();
    }

    public void setValue(String value) {
        realmSet$value(value);
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$value() {
        return value;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$value(String value) {
        this.value = value;
    }
}
