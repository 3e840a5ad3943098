package io.realm;

/**
 * Realm reads and writes each persisted field of AccountSettingRealmObject through a realmGet$/realmSet$
 * pair named after it.
 */
public interface com_rentedex_cmp_m3_base_db_object_AccountSettingRealmObjectRealmProxyInterface {
    public String realmGet$serviceId();

    public void realmSet$serviceId(String value);

    public String realmGet$accountId();

    public void realmSet$accountId(String value);

    public boolean realmGet$accessable();

    public void realmSet$accessable(boolean value);

    public int realmGet$change();

    public void realmSet$change(int value);

    public String realmGet$md5();

    public void realmSet$md5(String value);

    public String realmGet$setting();

    public void realmSet$setting(String value);
}
