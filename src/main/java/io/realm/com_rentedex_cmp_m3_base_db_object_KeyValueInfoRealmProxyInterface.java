package io.realm;

/**
 * Realm reads and writes each persisted field of KeyValueInfo through a realmGet$/realmSet$
 * pair named after it.
 */
public interface com_rentedex_cmp_m3_base_db_object_KeyValueInfoRealmProxyInterface {
    public String realmGet$key();

    public void realmSet$key(String value);

    public String realmGet$value();

    public void realmSet$value(String value);
}
