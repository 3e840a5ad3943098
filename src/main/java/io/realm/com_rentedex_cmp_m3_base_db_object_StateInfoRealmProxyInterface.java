package io.realm;

/**
 * Realm reads and writes each persisted field of StateInfo through a realmGet$/realmSet$
 * pair named after it.
 */
public interface com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface {
    public String realmGet$hideUrl();

    public void realmSet$hideUrl(String value);

    public String realmGet$hideParams();

    public void realmSet$hideParams(String value);

    public String realmGet$hideHeaders();

    public void realmSet$hideHeaders(String value);

    public String realmGet$wakeupUrl();

    public void realmSet$wakeupUrl(String value);

    public String realmGet$wakeupParams();

    public void realmSet$wakeupParams(String value);

    public String realmGet$wakeupHaders();

    public void realmSet$wakeupHaders(String value);
}
