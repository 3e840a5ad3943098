package io.realm;

import com.rentedex.cmp.m3_base.db.object.TableUpdateLog;

/**
 * Realm reads and writes each persisted field of OffUploadInfoRealmObj through a realmGet$/realmSet$
 * pair named after it.
 */
public interface com_rentedex_cmp_m3_base_db_object_OffUploadInfoRealmObjRealmProxyInterface {
    public String realmGet$serverID();

    public void realmSet$serverID(String value);

    public String realmGet$accountID();

    public void realmSet$accountID(String value);

    public RealmList<TableUpdateLog> realmGet$updateLogs();

    public void realmSet$updateLogs(RealmList<TableUpdateLog> value);
}
