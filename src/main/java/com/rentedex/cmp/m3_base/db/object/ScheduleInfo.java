package com.rentedex.cmp.m3_base.db.object;

import io.realm.RealmObject;
import io.realm.com_rentedex_cmp_m3_base_db_object_ScheduleInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * The last schedule settings the web page saved, as JSON.
 */
public class ScheduleInfo extends RealmObject implements com_rentedex_cmp_m3_base_db_object_ScheduleInfoRealmProxyInterface {
    private String data;

    public ScheduleInfo() {
        // managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getData() {
        return realmGet$data();
    }

    public void setData(String data) {
        realmSet$data(data);
    }

    @Override
    public String realmGet$data() {
        return data;
    }

    @Override
    public void realmSet$data(String data) {
        this.data = data;
    }
}
