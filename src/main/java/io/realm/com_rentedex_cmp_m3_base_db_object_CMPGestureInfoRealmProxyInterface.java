package io.realm;

/**
 * Realm reads and writes each persisted field of CMPGestureInfo through a realmGet$/realmSet$
 * pair named after it.
 */
public interface com_rentedex_cmp_m3_base_db_object_CMPGestureInfoRealmProxyInterface {
    public String realmGet$pKey();

    public void realmSet$pKey(String value);

    public String realmGet$serverID();

    public void realmSet$serverID(String value);

    public String realmGet$userID();

    public void realmSet$userID(String value);

    public String realmGet$password();

    public void realmSet$password(String value);
}
