/*
 * Holds two request descriptions in one Realm row: a URL, parameters and headers for the hide case
 * and the same three for wake-up. There is no primary key, so Realm allows several such rows, and
 * which one is used is up to the reader. The parameters and headers are plain text whose format
 * this class neither sets nor checks.
 */
package com.rentedex.cmp.m3_base.db.object;

import io.realm.RealmObject;
import io.realm.com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * The requests to send when the app goes to the background (hide) and comes back (wake-up).
 */
public class StateInfo extends RealmObject implements com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface {
    /**
     * Each of the six fields is nullable text; an unset field stays null on an unmanaged object.
     */
    private String hideUrl;
    private String hideParams;
    private String hideHeaders;
    private String wakeupUrl;
    private String wakeupParams;
    /**
     * Read and written through getWakeupHaders/setWakeupHaders; a Realm query on this column must
     * name it "wakeupHaders", and renaming the field changes the Realm schema, which needs a
     * migration.
     */
    private String wakeupHaders;

    public StateInfo() {
        // managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getHideUrl() {
        return realmGet$hideUrl();
    }

    public void setHideUrl(String hideUrl) {
        realmSet$hideUrl(hideUrl);
    }

    public String getHideParams() {
        return realmGet$hideParams();
    }

    public void setHideParams(String hideParams) {
        realmSet$hideParams(hideParams);
    }

    public String getHideHeaders() {
        return realmGet$hideHeaders();
    }

    public void setHideHeaders(String hideHeaders) {
        realmSet$hideHeaders(hideHeaders);
    }

    public String getWakeupUrl() {
        return realmGet$wakeupUrl();
    }

    public void setWakeupUrl(String wakeupUrl) {
        realmSet$wakeupUrl(wakeupUrl);
    }

    public String getWakeupParams() {
        return realmGet$wakeupParams();
    }

    public void setWakeupParams(String wakeupParams) {
        realmSet$wakeupParams(wakeupParams);
    }

    public String getWakeupHaders() {
        return realmGet$wakeupHaders();
    }

    public void setWakeupHaders(String wakeupHaders) {
        realmSet$wakeupHaders(wakeupHaders);
    }

    /**
     * Plain field access used by unmanaged objects; on a managed row Realm's proxy supplies these
     * instead, and each setter needs an open write transaction.
     */
    @Override
    public String realmGet$hideUrl() {
        return hideUrl;
    }

    @Override
    public String realmGet$hideParams() {
        return hideParams;
    }

    @Override
    public String realmGet$hideHeaders() {
        return hideHeaders;
    }

    @Override
    public String realmGet$wakeupUrl() {
        return wakeupUrl;
    }

    @Override
    public String realmGet$wakeupParams() {
        return wakeupParams;
    }

    @Override
    public String realmGet$wakeupHaders() {
        return wakeupHaders;
    }

    @Override
    public void realmSet$hideUrl(String hideUrl) {
        this.hideUrl = hideUrl;
    }

    @Override
    public void realmSet$hideParams(String hideParams) {
        this.hideParams = hideParams;
    }

    @Override
    public void realmSet$hideHeaders(String hideHeaders) {
        this.hideHeaders = hideHeaders;
    }

    @Override
    public void realmSet$wakeupUrl(String wakeupUrl) {
        this.wakeupUrl = wakeupUrl;
    }

    @Override
    public void realmSet$wakeupParams(String wakeupParams) {
        this.wakeupParams = wakeupParams;
    }

    @Override
    public void realmSet$wakeupHaders(String wakeupHaders) {
        this.wakeupHaders = wakeupHaders;
    }
}
