package com.rentedex.cmp.m3_base.db.object;

import io.realm.RealmObject;
import io.realm.com_rentedex_cmp_m3_base_db_object_GuideInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Listed in CMPDefaultRealmModule's schema; no code reads or writes it.
 */
public class GuideInfo extends RealmObject implements com_rentedex_cmp_m3_base_db_object_GuideInfoRealmProxyInterface {

    public GuideInfo() {
        // managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
}
