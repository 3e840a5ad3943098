/*
 * Caches a chat group's name and member list in Realm under a composite key, so the same group ID
 * on two servers gives two separate rows. sId and gId keep the key's parts as their own columns
 * for querying. Members are held as a RealmList of RongUserInfoRealm rows. Accessors go through
 * realmGet$/realmSet$ so that a managed proxy can send them to the database.
 */
package com.rentedex.cmp.m3_base.db.object;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * The name and members of a chat group; keyId is server ID + "_" + group ID, updateTime when the
 * name was set. extra1 to extra7 are spare columns.
 */
public class RongGroupInfoRealm extends RealmObject implements com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface {
    /**
     * Example: server "s1" and group "g9" give keyId "s1_g9". The key must be built the same way
     * on every write, or copyToRealmOrUpdate creates a second row instead of replacing the first.
     */
    @PrimaryKey
    private String keyId;
    /**
     * sId and gId repeat the two parts of keyId, and nothing here keeps them in step, so setKeyId
     * alone does not change them.
     */
    private String sId;
    private String gId;
    private String name;
    /**
     * Unset on a new unmanaged object, so getMember returns null until setMember is called.
     */
    private RealmList<RongUserInfoRealm> member;
    /**
     * A long that starts at 0 on a new object, so 0 is what a group never given a time holds.
     */
    private long updateTime;
    /**
     * Each spare column is read and written only through its own accessor pair; no method here
     * interprets them.
     */
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;
    private String extra5;
    private String extra6;
    private String extra7;

    public RongGroupInfoRealm() {
        // managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getKeyId() {
        return realmGet$keyId();
    }

    public void setKeyId(String keyId) {
        // Realm refuses a primary-key change on a managed object, so the key must be set before
        // the object is stored.
        realmSet$keyId(keyId);
    }

    public String getsId() {
        return realmGet$sId();
    }

    public void setsId(String sId) {
        realmSet$sId(sId);
    }

    public String getgId() {
        return realmGet$gId();
    }

    public void setgId(String gId) {
        realmSet$gId(gId);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public RealmList<RongUserInfoRealm> getMember() {
        return realmGet$member();
    }

    public void setMember(RealmList<RongUserInfoRealm> member) {
        // On an unmanaged object this keeps the caller's list itself, so later changes to that
        // list show here too.
        realmSet$member(member);
    }

    public long getUpdateTime() {
        return realmGet$updateTime();
    }

    public void setUpdateTime(long updateTime) {
        // setName does not set this, so a caller that renames the group sets both.
        realmSet$updateTime(updateTime);
    }

    public String getExtra1() {
        return realmGet$extra1();
    }

    public void setExtra1(String extra1) {
        realmSet$extra1(extra1);
    }

    public String getExtra2() {
        return realmGet$extra2();
    }

    public void setExtra2(String extra2) {
        realmSet$extra2(extra2);
    }

    public String getExtra3() {
        return realmGet$extra3();
    }

    public void setExtra3(String extra3) {
        realmSet$extra3(extra3);
    }

    public String getExtra4() {
        return realmGet$extra4();
    }

    public void setExtra4(String extra4) {
        realmSet$extra4(extra4);
    }

    public String getExtra5() {
        return realmGet$extra5();
    }

    public void setExtra5(String extra5) {
        realmSet$extra5(extra5);
    }

    public String getExtra6() {
        return realmGet$extra6();
    }

    public void setExtra6(String extra6) {
        realmSet$extra6(extra6);
    }

    public String getExtra7() {
        return realmGet$extra7();
    }

    public void setExtra7(String extra7) {
        realmSet$extra7(extra7);
    }

    /**
     * Direct field read for unmanaged objects. The public getter calls this so that a managed
     * proxy can return the stored value.
     */
    @Override
    public String realmGet$keyId() {
        return keyId;
    }

    @Override
    public String realmGet$sId() {
        return sId;
    }

    @Override
    public String realmGet$gId() {
        return gId;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public RealmList<RongUserInfoRealm> realmGet$member() {
        return member;
    }

    @Override
    public long realmGet$updateTime() {
        return updateTime;
    }

    @Override
    public String realmGet$extra1() {
        return extra1;
    }

    @Override
    public String realmGet$extra2() {
        return extra2;
    }

    @Override
    public String realmGet$extra3() {
        return extra3;
    }

    @Override
    public String realmGet$extra4() {
        return extra4;
    }

    @Override
    public String realmGet$extra5() {
        return extra5;
    }

    @Override
    public String realmGet$extra6() {
        return extra6;
    }

    @Override
    public String realmGet$extra7() {
        return extra7;
    }

    @Override
    public void realmSet$keyId(String keyId) {
        this.keyId = keyId;
    }

    @Override
    public void realmSet$sId(String sId) {
        this.sId = sId;
    }

    @Override
    public void realmSet$gId(String gId) {
        this.gId = gId;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$member(RealmList<RongUserInfoRealm> member) {
        this.member = member;
    }

    @Override
    public void realmSet$updateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public void realmSet$extra1(String extra1) {
        this.extra1 = extra1;
    }

    @Override
    public void realmSet$extra2(String extra2) {
        this.extra2 = extra2;
    }

    @Override
    public void realmSet$extra3(String extra3) {
        this.extra3 = extra3;
    }

    @Override
    public void realmSet$extra4(String extra4) {
        this.extra4 = extra4;
    }

    @Override
    public void realmSet$extra5(String extra5) {
        this.extra5 = extra5;
    }

    @Override
    public void realmSet$extra6(String extra6) {
        this.extra6 = extra6;
    }

    /**
     * Like the other setters, this assigns without any check.
     */
    @Override
    public void realmSet$extra7(String extra7) {
        this.extra7 = extra7;
    }
}
