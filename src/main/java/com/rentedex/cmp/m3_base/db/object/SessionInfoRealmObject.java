/*
 * Keeps one row of session data per base URL in Realm: the session id, the token and a validity
 * time. Each getter and setter goes through its realmGet$/realmSet$ pair, which Realm's proxy
 * replaces for managed rows, so on such a row the setters need a write transaction.
 */
package com.rentedex.cmp.m3_base.db.object;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_rentedex_cmp_m3_base_db_object_SessionInfoRealmObjectRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * The session of the logged-in user on a server; token is stored encoded.
 */
public class SessionInfoRealmObject extends RealmObject implements com_rentedex_cmp_m3_base_db_object_SessionInfoRealmObjectRealmProxyInterface {
    @PrimaryKey
    private String baseUrl;
    private String jsessionId;
    private String token;
    /**
     * Stored as a plain long; this class neither compares it with the clock nor clears the token
     * when it passes.
     */
    private long tokenValidTime;

    public SessionInfoRealmObject() {
        // managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getBaseUrl() {
        return realmGet$baseUrl();
    }

    public void setBaseUrl(String baseUrl) {
        realmSet$baseUrl(baseUrl);
    }

    public String getJsessionId() {
        return realmGet$jsessionId();
    }

    public void setJsessionId(String jsessionId) {
        realmSet$jsessionId(jsessionId);
    }

    public String getToken() {
        // Returns the token in its stored form; nothing here decodes it.
        return realmGet$token();
    }

    public void setToken(String token) {
        realmSet$token(token);
    }

    public long getTokenValidTime() {
        return realmGet$tokenValidTime();
    }

    public void setTokenValidTime(long tokenValidTime) {
        realmSet$tokenValidTime(tokenValidTime);
    }

    @Override
    public String realmGet$baseUrl() {
        return baseUrl;
    }

    @Override
    public String realmGet$jsessionId() {
        return jsessionId;
    }

    @Override
    public String realmGet$token() {
        return token;
    }

    @Override
    public long realmGet$tokenValidTime() {
        return tokenValidTime;
    }

    @Override
    public void realmSet$baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public void realmSet$jsessionId(String jsessionId) {
        this.jsessionId = jsessionId;
    }

    @Override
    public void realmSet$token(String token) {
        this.token = token;
    }

    @Override
    public void realmSet$tokenValidTime(long tokenValidTime) {
        this.tokenValidTime = tokenValidTime;
    }
}
