package io.realm;

/**
 * Realm reads and writes each persisted field of LocaldataRealmObj through a realmGet$/realmSet$
 * pair named after it.
 */
public interface com_rentedex_cmp_m3_base_db_object_LocaldataRealmObjRealmProxyInterface {
    public String realmGet$keyUserIDServerID();

    public void realmSet$keyUserIDServerID(String value);

    public String realmGet$identifier();

    public void realmSet$identifier(String value);

    public String realmGet$data();

    public void realmSet$data(String value);
}
