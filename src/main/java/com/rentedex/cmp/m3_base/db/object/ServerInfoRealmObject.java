/*
 * Persists a server connection as a Realm row keyed by serverID, with the full ServerInfo as JSON
 * text and the in-use flag in its own column. getServerInfo rebuilds a ServerInfo by parsing that
 * JSON and then overwriting its key and in-use flag from the row's columns, so those columns win
 * over whatever the JSON holds.
 */
package com.rentedex.cmp.m3_base.db.object;

import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_rentedex_cmp_m3_base_db_object_ServerInfoRealmObjectRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * A stored connection record: serverID holds the ServerInfo's pKey, jsonString the whole ServerInfo
 * as JSON, and currUse marks the server in use.
 */
public class ServerInfoRealmObject extends RealmObject implements com_rentedex_cmp_m3_base_db_object_ServerInfoRealmObjectRealmProxyInterface {
    @PrimaryKey
    private String serverID;
    private String jsonString;
    /**
     * A column of its own, so a Realm query can filter on it, which the JSON text does not allow.
     */
    private boolean currUse;

    public ServerInfoRealmObject() {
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

    public String getJsonString() {
        return realmGet$jsonString();
    }

    public void setJsonString(String jsonString) {
        realmSet$jsonString(jsonString);
    }

    public boolean isCurrUse() {
        return realmGet$currUse();
    }

    public void setCurrUse(boolean currUse) {
        realmSet$currUse(currUse);
    }

    /**
     * The ServerInfo read from jsonString, its pKey and in-use flag taken from this row.
     */
    public ServerInfo getServerInfo() {
        ServerInfo serverInfo = GsonUtil.fromJson(getJsonString(), ServerInfo.class);
        // A null parse result is returned as null unchanged. Otherwise, for example, serverID "a",
        // currUse true and JSON with pKey "b" give a result with pKey "a" and use true.
        if (serverInfo != null) {
            serverInfo.setpKey(getServerID());
            serverInfo.setUse(isCurrUse());
        }
        // Editing the returned ServerInfo does not change this row; set jsonString or currUse here
        // to store a change.
        return serverInfo;
    }

    @Override
    public String realmGet$serverID() {
        return serverID;
    }

    @Override
    public String realmGet$jsonString() {
        return jsonString;
    }

    @Override
    public boolean realmGet$currUse() {
        return currUse;
    }

    @Override
    public void realmSet$serverID(String serverID) {
        this.serverID = serverID;
    }

    @Override
    public void realmSet$jsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    @Override
    public void realmSet$currUse(boolean currUse) {
        this.currUse = currUse;
    }
}
