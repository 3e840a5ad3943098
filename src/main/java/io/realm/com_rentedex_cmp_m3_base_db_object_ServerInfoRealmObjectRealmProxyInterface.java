package io.realm;

/**
 * Realm reads and writes each persisted field of ServerInfoRealmObject through a realmGet$/realmSet$
 * pair named after it.
 */
public interface com_rentedex_cmp_m3_base_db_object_ServerInfoRealmObjectRealmProxyInterface {
    public String realmGet$serverID();

    public void realmSet$serverID(String value);

    public String realmGet$jsonString();

    public void realmSet$jsonString(String value);

    public boolean realmGet$currUse();

    public void realmSet$currUse(boolean value);
}
