package io.realm;

/**
 * Realm reads and writes each persisted field of RongUserInfoRealm through a realmGet$/realmSet$
 * pair named after it.
 */
public interface com_rentedex_cmp_m3_base_db_object_RongUserInfoRealmRealmProxyInterface {
    public String realmGet$keyId();

    public void realmSet$keyId(String value);

    public String realmGet$sId();

    public void realmSet$sId(String value);

    public String realmGet$userId();

    public void realmSet$userId(String value);

    public String realmGet$name();

    public void realmSet$name(String value);

    public long realmGet$updateTime();

    public void realmSet$updateTime(long value);
}
