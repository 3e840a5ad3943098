package io.realm;

/**
 * Realm reads and writes each persisted field of SessionInfoRealmObject through a realmGet$/realmSet$
 * pair named after it.
 */
public interface com_rentedex_cmp_m3_base_db_object_SessionInfoRealmObjectRealmProxyInterface {
    public String realmGet$baseUrl();

    public void realmSet$baseUrl(String value);

    public String realmGet$jsessionId();

    public void realmSet$jsessionId(String value);

    public String realmGet$token();

    public void realmSet$token(String value);

    public long realmGet$tokenValidTime();

    public void realmSet$tokenValidTime(long value);
}
