/*
 * Stores one group: String keys and a name, a long update time, seven extra String slots and a
 * to-many list of RongUserInfoRealm members.
 */
package io.realm;

import com.rentedex.cmp.m3_base.db.object.RongUserInfoRealm;

/**
 * Realm reads and writes each persisted field of RongGroupInfoRealm through a realmGet$/realmSet$
 * pair named after it.
 */
public interface com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface {
    public String realmGet$keyId();

    public void realmSet$keyId(String value);

    public String realmGet$sId();

    public void realmSet$sId(String value);

    public String realmGet$gId();

    public void realmSet$gId(String value);

    public String realmGet$name();

    public void realmSet$name(String value);

    /**
     * member is a to-many link: on a managed group the RealmList is live, reflects later writes,
     * and can be changed only inside a write transaction; realmSet$member replaces the whole list.
     */
    public RealmList<RongUserInfoRealm> realmGet$member();

    public void realmSet$member(RealmList<RongUserInfoRealm> value);

    /**
     * updateTime is a primitive long, so it reads as 0 when it has never been set.
     */
    public long realmGet$updateTime();

    public void realmSet$updateTime(long value);

    public String realmGet$extra1();

    public void realmSet$extra1(String value);

    public String realmGet$extra2();

    public void realmSet$extra2(String value);

    public String realmGet$extra3();

    public void realmSet$extra3(String value);

    public String realmGet$extra4();

    public void realmSet$extra4(String value);

    public String realmGet$extra5();

    public void realmSet$extra5(String value);

    public String realmGet$extra6();

    public void realmSet$extra6(String value);

    public String realmGet$extra7();

    public void realmSet$extra7(String value);
}
