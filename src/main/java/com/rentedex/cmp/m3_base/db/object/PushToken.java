/*
 * Keeps the push-service device tokens in a Realm row with one String column per service. The
 * public accessors cover only the five token columns; id is reached solely through realmGet$id and
 * realmSet$id.
 */
package com.rentedex.cmp.m3_base.db.object;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_rentedex_cmp_m3_base_db_object_PushTokenRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * The device tokens of the push services. There is one row: its key is never set.
 */
public class PushToken extends RealmObject implements com_rentedex_cmp_m3_base_db_object_PushTokenRealmProxyInterface {
    /**
     * An int key starts at 0 on a new instance, so every object stored without calling realmSet$id
     * targets the same key. copyToRealmOrUpdate overwrites that one row, while copyToRealm fails
     * once it exists.
     */
    @PrimaryKey
    private int id;
    /**
     * Nothing ties the five token columns together, and any of them may be null.
     */
    private String baidu;
    private String huawei;
    private String xiaomi;
    private String vivo;
    private String oppo;

    public PushToken() {
        // managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getBaidu() {
        return realmGet$baidu();
    }

    public void setBaidu(String baidu) {
        realmSet$baidu(baidu);
    }

    public String getHuawei() {
        return realmGet$huawei();
    }

    public void setHuawei(String huawei) {
        realmSet$huawei(huawei);
    }

    public String getXiaomi() {
        return realmGet$xiaomi();
    }

    public void setXiaomi(String xiaomi) {
        realmSet$xiaomi(xiaomi);
    }

    public String getVivo() {
        return realmGet$vivo();
    }

    public void setVivo(String vivo) {
        realmSet$vivo(vivo);
    }

    public String getOppo() {
        return realmGet$oppo();
    }

    public void setOppo(String oppo) {
        realmSet$oppo(oppo);
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$baidu() {
        return baidu;
    }

    @Override
    public String realmGet$huawei() {
        return huawei;
    }

    @Override
    public String realmGet$xiaomi() {
        return xiaomi;
    }

    @Override
    public String realmGet$vivo() {
        return vivo;
    }

    @Override
    public String realmGet$oppo() {
        return oppo;
    }

    /**
     * Realm does not allow the primary key of a managed object to change, so this can only take
     * effect before the object is stored.
     */
    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$baidu(String baidu) {
        this.baidu = baidu;
    }

    @Override
    public void realmSet$huawei(String huawei) {
        this.huawei = huawei;
    }

    @Override
    public void realmSet$xiaomi(String xiaomi) {
        this.xiaomi = xiaomi;
    }

    @Override
    public void realmSet$vivo(String vivo) {
        this.vivo = vivo;
    }

    /**
     * Replacing one token leaves the other four unchanged.
     */
    @Override
    public void realmSet$oppo(String oppo) {
        this.oppo = oppo;
    }
}
