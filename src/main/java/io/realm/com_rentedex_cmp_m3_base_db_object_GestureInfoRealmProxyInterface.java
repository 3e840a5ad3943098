package io.realm;

/**
 * Realm reads and writes each persisted field of GestureInfo through a realmGet$/realmSet$
 * pair named after it.
 */
public interface com_rentedex_cmp_m3_base_db_object_GestureInfoRealmProxyInterface {
    public String realmGet$username();

    public void realmSet$username(String value);

    public String realmGet$password();

    public void realmSet$password(String value);
}
