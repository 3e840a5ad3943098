package io.realm;

/**
 * Realm reads and writes each persisted field of ScheduleInfo through a realmGet$/realmSet$
 * pair named after it.
 */
public interface com_rentedex_cmp_m3_base_db_object_ScheduleInfoRealmProxyInterface {
    public String realmGet$data();

    public void realmSet$data(String value);
}
