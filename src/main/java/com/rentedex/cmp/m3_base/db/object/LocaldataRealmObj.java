/*
 * Keeps a scoped String value in a Realm row, found by the pair keyUserIDServerID and identifier.
 * Accessors delegate to realmGet$/realmSet$, so managed rows read and write the database.
 */
package com.rentedex.cmp.m3_base.db.object;

import io.realm.RealmObject;
import io.realm.com_rentedex_cmp_m3_base_db_object_LocaldataRealmObjRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * A value stored for one user on one server: keyUserIDServerID scopes it, identifier is its key.
 */
public class LocaldataRealmObj extends RealmObject implements com_rentedex_cmp_m3_base_db_object_LocaldataRealmObjRealmProxyInterface {
    /**
     * The scope is a single String, so a query matches it by whole-text equality. Rows stored
     * under a different scope string do not match, even when they share the identifier.
     */
    private String keyUserIDServerID;
    /**
     * There is no primary key, so the same scope and identifier can occur twice unless the old row
     * is removed first.
     */
    private String identifier;
    /**
     * data is one String column, so a structured value has to be turned into text before setData.
     */
    private String data;

    public LocaldataRealmObj() {
        // managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getKeyUserIDServerID() {
        return realmGet$keyUserIDServerID();
    }

    public void setKeyUserIDServerID(String keyUserIDServerID) {
        realmSet$keyUserIDServerID(keyUserIDServerID);
    }

    public String getIdentifier() {
        return realmGet$identifier();
    }

    public void setIdentifier(String identifier) {
        realmSet$identifier(identifier);
    }

    public String getData() {
        return realmGet$data();
    }

    public void setData(String data) {
        realmSet$data(data);
    }

    @Override
    public String realmGet$keyUserIDServerID() {
        return keyUserIDServerID;
    }

    @Override
    public String realmGet$identifier() {
        return identifier;
    }

    @Override
    public String realmGet$data() {
        return data;
    }

    @Override
    public void realmSet$keyUserIDServerID(String keyUserIDServerID) {
        this.keyUserIDServerID = keyUserIDServerID;
    }

    @Override
    public void realmSet$identifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void realmSet$data(String data) {
        this.data = data;
    }
}
