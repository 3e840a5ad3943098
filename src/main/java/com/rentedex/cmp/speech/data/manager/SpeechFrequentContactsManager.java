/*
 * Lists frequent contacts saved for the current server; those rows are keyed by the ext1 field, or
 * by "def" when there is no server info. getCMPOfflineContactMember builds members straight from
 * the frequent-contact rows with only id, email, phone and name. getFrequentUserInContact uses
 * each row's id to look up the full OffUserRealmObj for the current user, and leaves out contacts
 * that have no such entry.
 */
package com.rentedex.cmp.speech.data.manager;

import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.object.OffFrequentContactsRealmObj;
import com.rentedex.cmp.m3_base.db.object.OffUserRealmObj;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class SpeechFrequentContactsManager {
    public static ArrayList<CMPOfflineContactMember> getCMPOfflineContactMember() {
        ArrayList<CMPOfflineContactMember> contactList = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        // "def" is the ext1 value used when no server is configured, and it matches only rows
        // stored under that key.
        String serverId = "def";
        if (serverInfo != null) {
            serverId = serverInfo.getServerID();
        }
        RealmResults<OffFrequentContactsRealmObj> realmResult = realm.where(OffFrequentContactsRealmObj.class).equalTo("ext1", serverId).findAll();
        if (!realmResult.isEmpty()) {
            for (OffFrequentContactsRealmObj offFrequentContactsRealmObj : realmResult) {
                CMPOfflineContactMember offlineContactMember = new CMPOfflineContactMember();
                offlineContactMember.setOrgID(offFrequentContactsRealmObj.getId());
                offlineContactMember.setMail(offFrequentContactsRealmObj.getEmail());
                // The frequent row's tel is stored as the mobile phone; the member's tel field
                // stays unset.
                offlineContactMember.setMobilePhone(offFrequentContactsRealmObj.getTel());
                offlineContactMember.setName(offFrequentContactsRealmObj.getName());
                contactList.add(offlineContactMember);
            }
        }
        realm.close();
        return contactList;
    }

    public static ArrayList<CMPOfflineContactMember> getFrequentUserInContact() {
        ArrayList<CMPOfflineContactMember> arrayList = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        String serverId = "def";
        if (serverInfo != null) {
            serverId = serverInfo.getServerID();
        }
        String userId = CMPUserInfoManager.getUserInfo().getUserID();
        RealmResults<OffFrequentContactsRealmObj> realmResult = realm.where(OffFrequentContactsRealmObj.class).equalTo("ext1", serverId).findAll();
        if (!realmResult.isEmpty()) {
            for (OffFrequentContactsRealmObj offFrequentContactsRealmObj : realmResult) {
                // One query per frequent contact. The id match uses contains, so it is a substring
                // test, and the first match wins.
                OffUserRealmObj offUserRealmObj = realm.where(OffUserRealmObj.class)
                        .equalTo("serverID", serverId)
                        .equalTo("userID", userId)
                        .contains("id", offFrequentContactsRealmObj.getId())
                        .findFirst();
                if (offUserRealmObj != null) {
                    CMPOfflineContactMember member = new CMPOfflineContactMember();
                    member.setOrgID(offUserRealmObj.getId());
                    member.setMail(offUserRealmObj.getEmail());
                    member.setTel(offUserRealmObj.getTel());
                    member.setName(offUserRealmObj.getName());
                    member.setMobilePhone(offUserRealmObj.getMobilePhone());
                    member.setPostName(offUserRealmObj.getPostName());
                    member.setDeptName(offUserRealmObj.getDepName());
                    member.setDepID(offUserRealmObj.getDepId());
                    member.setLevName(offUserRealmObj.getElevelName());
                    arrayList.add(member);
                }
            }
        }
        realm.close();
        return arrayList;
    }
}
