package io.realm;

/**
 * Realm reads and writes each persisted field of TableUpdateLog through a realmGet$/realmSet$
 * pair named after it.
 */
public interface com_rentedex_cmp_m3_base_db_object_TableUpdateLogRealmProxyInterface {
    public String realmGet$type();

    public void realmSet$type(String value);

    public String realmGet$m();

    public void realmSet$m(String value);
}
