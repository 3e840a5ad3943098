package io.realm;

/**
 * Realm reads and writes each persisted field of FileCheck through a realmGet$/realmSet$
 * pair named after it.
 */
public interface com_rentedex_cmp_m3_base_db_object_FileCheckRealmProxyInterface {
    public String realmGet$name();

    public void realmSet$name(String value);

    public String realmGet$await();

    public void realmSet$await(String value);

    public int realmGet$updataState();

    public void realmSet$updataState(int value);
}
