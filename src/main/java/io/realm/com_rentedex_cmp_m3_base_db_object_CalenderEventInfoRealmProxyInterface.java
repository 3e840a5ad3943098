package io.realm;

/**
 * Realm reads and writes each persisted field of CalenderEventInfo through a realmGet$/realmSet$
 * pair named after it.
 */
public interface com_rentedex_cmp_m3_base_db_object_CalenderEventInfoRealmProxyInterface {
    public long realmGet$eventId();

    public void realmSet$eventId(long value);

    public String realmGet$timeCalEventID();

    public void realmSet$timeCalEventID(String value);

    public String realmGet$apps();

    public void realmSet$apps(String value);

    public boolean realmGet$autoSync();

    public void realmSet$autoSync(boolean value);

    public String realmGet$syncTime();

    public void realmSet$syncTime(String value);
}
