/*
 * Pairs a table type with its version string m as a plain Realm row, read and written through
 * realmGet$/realmSet$ like the other rows.
 */
package com.rentedex.cmp.m3_base.db.object;

import io.realm.RealmObject;
import io.realm.com_rentedex_cmp_m3_base_db_object_TableUpdateLogRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * The version m of one offline-contacts table type as last downloaded.
 */
public class TableUpdateLog extends RealmObject implements com_rentedex_cmp_m3_base_db_object_TableUpdateLogRealmProxyInterface {
    private String type;
    /**
     * Held as text; comparing two versions as strings puts "10" before "9".
     */
    private String m;

    public TableUpdateLog() {
        // managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public String getM() {
        return realmGet$m();
    }

    public void setM(String m) {
        realmSet$m(m);
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$m() {
        return m;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$m(String m) {
        this.m = m;
    }
}
