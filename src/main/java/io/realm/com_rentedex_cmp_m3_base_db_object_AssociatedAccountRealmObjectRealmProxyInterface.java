package io.realm;

/**
 * Realm reads and writes each persisted field of AssociatedAccountRealmObject through a realmGet$/realmSet$
 * pair named after it.
 */
public interface com_rentedex_cmp_m3_base_db_object_AssociatedAccountRealmObjectRealmProxyInterface {
    public String realmGet$id();

    public void realmSet$id(String value);

    public String realmGet$groupId();

    public void realmSet$groupId(String value);

    public String realmGet$userId();

    public void realmSet$userId(String value);

    public String realmGet$localServerId();

    public void realmSet$localServerId(String value);

    public String realmGet$desc();

    public void realmSet$desc(String value);

    public long realmGet$lastGetMessageTime();

    public void realmSet$lastGetMessageTime(long value);
}
