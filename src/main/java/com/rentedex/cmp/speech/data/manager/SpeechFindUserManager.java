/*
 * Searches the offline contact tables in Realm, scoped to the current server ID and logged-in user
 * ID, and copies each row into a plain CMPOfflineContactMember. The two letter searches are
 * identical except for the table they read, OffUserRealmObj or OffFlowUserRealmObj. Each matches
 * the query as a substring of the name, or in lowercase against the two spelling fields, then
 * sorts the results by their sort value. findUserById returns the first user whose id contains the
 * given text.
 */
package com.rentedex.cmp.speech.data.manager;

import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.object.OffFlowUserRealmObj;
import com.rentedex.cmp.m3_base.db.object.OffUserRealmObj;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class SpeechFindUserManager {
    public static List<CMPOfflineContactMember> findUserByLetter(String str) {
        Realm realm = Realm.getDefaultInstance();
        // Realm's contains is case-sensitive by default. The name is matched with str unchanged,
        // while the spelling fields are matched with str lowercased.
        RealmResults<OffUserRealmObj> results = realm.where(OffUserRealmObj.class)
                .equalTo("serverID", ServerInfoManager.getServerInfo().getServerID())
                .equalTo("userID", CMPUserInfoManager.getUserInfo().getUserID())
                .beginGroup()
                .contains("name", str)
                .or()
                .contains("nameChartFSpell", str.toLowerCase())
                .or()
                .contains("nameSpell", str.toLowerCase())
                .endGroup()
                .findAll();
        // Fields are copied into detached objects because managed Realm objects cannot be read
        // after realm.close() below.
        List<CMPOfflineContactMember> list = new ArrayList<>();
        if (!results.isEmpty()) {
            for (OffUserRealmObj offUserRealmObj : results) {
                final CMPOfflineContactMember cmpOfflineContactMember = new CMPOfflineContactMember();
                cmpOfflineContactMember.setOrgID(offUserRealmObj.getId());
                cmpOfflineContactMember.setMail(offUserRealmObj.getEmail());
                cmpOfflineContactMember.setTel(offUserRealmObj.getTel());
                cmpOfflineContactMember.setName(offUserRealmObj.getName());
                cmpOfflineContactMember.setPostName(offUserRealmObj.getPostName());
                cmpOfflineContactMember.setMobilePhone(offUserRealmObj.getMobilePhone());
                cmpOfflineContactMember.setDeptName(offUserRealmObj.getDepName());
                cmpOfflineContactMember.setDepID(offUserRealmObj.getDepId());
                cmpOfflineContactMember.setLevName(offUserRealmObj.getElevelName());
                cmpOfflineContactMember.setSort(offUserRealmObj.getSortID());
                list.add(cmpOfflineContactMember);
            }
        }
        realm.close();
        // Bubble sort by ascending sort value, run after the Realm is closed. Elements swap only
        // when strictly greater, so equal values keep query order. Example: sorts 3,1,2 become
        // 1,3,2 and then 1,2,3 in the first pass. An empty or one-element list skips the loop.
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = 0; j < list.size() - 1 - i; j++) {
                int s1 = Integer.valueOf(list.get(j).getSort());
                int s2 = Integer.valueOf(list.get(j + 1).getSort());
                if (s1 > s2) {
                    CMPOfflineContactMember temp = list.get(j);
                    list.set(j, list.get(j + 1));
                    list.set(j + 1, temp);
                }
            }
        }
        return list;
    }

    /**
     * Same matching and sorting as findUserByLetter, but reads the flow-user table.
     */
    public static List<CMPOfflineContactMember> findFlowUserByLetter(String str) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<OffFlowUserRealmObj> results = realm.where(OffFlowUserRealmObj.class)
                .equalTo("serverID", ServerInfoManager.getServerInfo().getServerID())
                .equalTo("userID", CMPUserInfoManager.getUserInfo().getUserID())
                .beginGroup()
                .contains("name", str)
                .or()
                .contains("nameChartFSpell", str.toLowerCase())
                .or()
                .contains("nameSpell", str.toLowerCase())
                .endGroup()
                .findAll();
        List<CMPOfflineContactMember> list = new ArrayList<>();
        if (!results.isEmpty()) {
            for (OffFlowUserRealmObj offUserRealmObj : results) {
                final CMPOfflineContactMember cmpOfflineContactMember = new CMPOfflineContactMember();
                cmpOfflineContactMember.setOrgID(offUserRealmObj.getId());
                cmpOfflineContactMember.setMail(offUserRealmObj.getEmail());
                cmpOfflineContactMember.setTel(offUserRealmObj.getTel());
                cmpOfflineContactMember.setName(offUserRealmObj.getName());
                cmpOfflineContactMember.setPostName(offUserRealmObj.getPostName());
                cmpOfflineContactMember.setMobilePhone(offUserRealmObj.getMobilePhone());
                cmpOfflineContactMember.setDeptName(offUserRealmObj.getDepName());
                cmpOfflineContactMember.setDepID(offUserRealmObj.getDepId());
                cmpOfflineContactMember.setLevName(offUserRealmObj.getElevelName());
                cmpOfflineContactMember.setSort(offUserRealmObj.getSortID());
                list.add(cmpOfflineContactMember);
            }
        }
        realm.close();
        // Same ascending bubble sort by sort value as in findUserByLetter.
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = 0; j < list.size() - 1 - i; j++) {
                int s1 = Integer.valueOf(list.get(j).getSort());
                int s2 = Integer.valueOf(list.get(j + 1).getSort());
                if (s1 > s2) {
                    CMPOfflineContactMember temp = list.get(j);
                    list.set(j, list.get(j + 1));
                    list.set(j + 1, temp);
                }
            }
        }
        return list;
    }

    /**
     * Never returns null. When no row matches, the result is a new member with no fields set. The
     * sort value is not copied here, unlike the letter searches.
     */
    public static CMPOfflineContactMember findUserById(String id) {
        Realm realm = Realm.getDefaultInstance();
        OffUserRealmObj offUserRealmObj = realm.where(OffUserRealmObj.class)
                .equalTo("serverID", ServerInfoManager.getServerInfo().getServerID())
                .equalTo("userID", CMPUserInfoManager.getUserInfo().getUserID())
                .contains("id", id)
                .findFirst();
        final CMPOfflineContactMember cmpOfflineContactMember = new CMPOfflineContactMember();
        if (offUserRealmObj != null) {
            cmpOfflineContactMember.setOrgID(offUserRealmObj.getId());
            cmpOfflineContactMember.setMail(offUserRealmObj.getEmail());
            cmpOfflineContactMember.setTel(offUserRealmObj.getTel());
            cmpOfflineContactMember.setName(offUserRealmObj.getName());
            cmpOfflineContactMember.setMobilePhone(offUserRealmObj.getMobilePhone());
            cmpOfflineContactMember.setPostName(offUserRealmObj.getPostName());
            cmpOfflineContactMember.setDeptName(offUserRealmObj.getDepName());
            cmpOfflineContactMember.setDepID(offUserRealmObj.getDepId());
            cmpOfflineContactMember.setLevName(offUserRealmObj.getElevelName());
        }
        realm.close();
        return cmpOfflineContactMember;
    }
}
