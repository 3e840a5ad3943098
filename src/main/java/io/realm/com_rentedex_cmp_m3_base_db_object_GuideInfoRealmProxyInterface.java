package io.realm;

/**
 * Realm reads and writes each persisted field of GuideInfo through a realmGet$/realmSet$
 * pair named after it.
 */
public interface com_rentedex_cmp_m3_base_db_object_GuideInfoRealmProxyInterface {
}
