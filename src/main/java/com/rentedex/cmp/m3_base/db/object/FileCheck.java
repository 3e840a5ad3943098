package com.rentedex.cmp.m3_base.db.object;

import io.realm.RealmObject;
import io.realm.com_rentedex_cmp_m3_base_db_object_FileCheckRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * One file of an offline-contacts table to download: await "true" holds the table back for a later
 * round; updataState is 3 once downloaded and stored, 4 when that failed.
 */
public class FileCheck extends RealmObject implements com_rentedex_cmp_m3_base_db_object_FileCheckRealmProxyInterface {
    private String name;
    private String await;
    private int updataState;

    public FileCheck() {
        // managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getAwait() {
        return realmGet$await();
    }

    public void setAwait(String await) {
        realmSet$await(await);
    }

    public int getUpdataState() {
        return realmGet$updataState();
    }

    public void setUpdataState(int updataState) {
        realmSet$updataState(updataState);
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$await() {
        return await;
    }

    @Override
    public int realmGet$updataState() {
        return updataState;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$await(String await) {
        this.await = await;
    }

    @Override
    public void realmSet$updataState(int updataState) {
        this.updataState = updataState;
    }
}
