/*
 * Records which contact tables were fetched for an account on a server, as a list of
 * TableUpdateLog rows. Access goes through the realmGet$/realmSet$ pair so that a managed proxy
 * can send it to the stored row.
 */
package com.rentedex.cmp.m3_base.db.object;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.com_rentedex_cmp_m3_base_db_object_OffUploadInfoRealmObjRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * The offline-contacts tables downloaded for one account on one server, with their versions.
 */
public class OffUploadInfoRealmObj extends RealmObject implements com_rentedex_cmp_m3_base_db_object_OffUploadInfoRealmObjRealmProxyInterface {
    private String serverID;
    private String accountID;
    /**
     * The constructor leaves this unset, so on an unmanaged instance getUpdateLogs returns null
     * until setUpdateLogs is called.
     */
    private RealmList<TableUpdateLog> updateLogs;

    public OffUploadInfoRealmObj() {
        // managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getServerID() {
        return realmGet$serverID();
    }

    public void setServerID(String serverID) {
        realmSet$serverID(serverID);
    }

    public String getAccountID() {
        return realmGet$accountID();
    }

    public void setAccountID(String accountID) {
        realmSet$accountID(accountID);
    }

    public RealmList<TableUpdateLog> getUpdateLogs() {
        return realmGet$updateLogs();
    }

    public void setUpdateLogs(RealmList<TableUpdateLog> updateLogs) {
        // On a plain instance this keeps the caller's list itself, so later changes to that list
        // show through this object too.
        realmSet$updateLogs(updateLogs);
    }

    @Override
    public String realmGet$serverID() {
        return serverID;
    }

    @Override
    public String realmGet$accountID() {
        return accountID;
    }

    @Override
    public RealmList<TableUpdateLog> realmGet$updateLogs() {
        return updateLogs;
    }

    @Override
    public void realmSet$serverID(String serverID) {
        this.serverID = serverID;
    }

    @Override
    public void realmSet$accountID(String accountID) {
        this.accountID = accountID;
    }

    @Override
    public void realmSet$updateLogs(RealmList<TableUpdateLog> updateLogs) {
        this.updateLogs = updateLogs;
    }
}
