/*
 * Stores one person from the offline contact directory as a Realm row, with identity, department,
 * position, phone and address columns, all held as strings. Rows carry serverID and userID so that
 * one database can hold the directories of several logins side by side, and a query that leaves
 * either out mixes them. Public accessors forward to realmGet$ and realmSet$, which a managed
 * proxy overrides to reach the stored row. On an object made with new, those methods only use the
 * fields below.
 */
package com.rentedex.cmp.m3_base.db.object;

import io.realm.RealmObject;
import io.realm.com_rentedex_cmp_m3_base_db_object_OffUserRealmObjRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * A member of the offline contacts visible to the user userID on server serverID. nameFpell is the
 * first letter group of the name ("ZZ" for '#'), nameSpell and nameChartFSpell its spellings;
 * deputyPostNames and parentDepts are JSON.
 */
public class OffUserRealmObj extends RealmObject implements com_rentedex_cmp_m3_base_db_object_OffUserRealmObjRealmProxyInterface {
    private String serverID;
    private String userID;
    /**
     * id is an ordinary column, not a key, so Realm does not stop duplicates, and findFirst on it
     * returns only one of several matches.
     */
    private String id;
    private String aID;
    private String name;
    private String elevelName;
    private String email;
    private String tel;
    /**
     * sortID is text, so ordering by it compares characters: "10" sorts before "9" unless the
     * values share a fixed width.
     */
    private String sortID;
    private String postName;
    private String nameSpell;
    /**
     * As text, the group "ZZ" used for '#' compares after every single capital letter ("Z" <
     * "ZZ"), so an ascending sort on this column puts those names last.
     */
    private String nameFpell;
    private String nameChartFSpell;
    private String mobilePhone;
    private String depName;
    private String depId;
    /**
     * deputyPostNames and parentDepts hold JSON text that Realm sees as plain strings, so their
     * contents cannot be queried field by field and must be parsed after reading.
     */
    private String deputyPostNames;
    private String parentDepts;
    private String workadds;
    private String wx;
    private String wb;
    private String homeadds;
    private String port;
    private String adds;
    private String internal;
    private String ins;

    /**
     * Realm builds rows through this public no-argument constructor; a class with only
     * constructors that take arguments could not be loaded.
     */
    public OffUserRealmObj() {
        // managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getServerID() {
        return realmGet$serverID();
    }

    /**
     * Changing serverID only rewrites this column; the row then shows up under the other server in
     * any query filtered by it.
     */
    public void setServerID(String serverID) {
        realmSet$serverID(serverID);
    }

    public String getUserID() {
        return realmGet$userID();
    }

    public void setUserID(String userID) {
        realmSet$userID(userID);
    }

    /**
     * For an unmanaged object built with new, this is null until setId runs.
     */
    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getaID() {
        return realmGet$aID();
    }

    public void setaID(String aID) {
        realmSet$aID(aID);
    }

    public String getName() {
        return realmGet$name();
    }

    /**
     * Only name changes here. nameSpell, nameFpell and nameChartFSpell are set separately, so a
     * rename that skips them leaves spelling-based sorting and search on the old name.
     */
    public void setName(String name) {
        realmSet$name(name);
    }

    public String getElevelName() {
        return realmGet$elevelName();
    }

    public void setElevelName(String elevelName) {
        realmSet$elevelName(elevelName);
    }

    public String getEmail() {
        return realmGet$email();
    }

    public void setEmail(String email) {
        realmSet$email(email);
    }

    public String getTel() {
        return realmGet$tel();
    }

    public void setTel(String tel) {
        realmSet$tel(tel);
    }

    public String getSortID() {
        return realmGet$sortID();
    }

    public void setSortID(String sortID) {
        realmSet$sortID(sortID);
    }

    public String getPostName() {
        return realmGet$postName();
    }

    public void setPostName(String postName) {
        realmSet$postName(postName);
    }

    public String getNameSpell() {
        return realmGet$nameSpell();
    }

    public void setNameSpell(String nameSpell) {
        realmSet$nameSpell(nameSpell);
    }

    public String getNameFpell() {
        return realmGet$nameFpell();
    }

    /**
     * Stored exactly as passed, with no check that it matches name.
     */
    public void setNameFpell(String nameFpell) {
        realmSet$nameFpell(nameFpell);
    }

    public String getNameChartFSpell() {
        return realmGet$nameChartFSpell();
    }

    public void setNameChartFSpell(String nameChartFSpell) {
        realmSet$nameChartFSpell(nameChartFSpell);
    }

    public String getMobilePhone() {
        return realmGet$mobilePhone();
    }

    public void setMobilePhone(String mobilePhone) {
        realmSet$mobilePhone(mobilePhone);
    }

    public String getDepName() {
        return realmGet$depName();
    }

    public void setDepName(String depName) {
        realmSet$depName(depName);
    }

    public String getDepId() {
        return realmGet$depId();
    }

    /**
     * depId and depName are independent columns; nothing here keeps them matching.
     */
    public void setDepId(String depId) {
        realmSet$depId(depId);
    }

    public String getDeputyPostNames() {
        return realmGet$deputyPostNames();
    }

    public void setDeputyPostNames(String deputyPostNames) {
        realmSet$deputyPostNames(deputyPostNames);
    }

    public String getParentDepts() {
        return realmGet$parentDepts();
    }

    public void setParentDepts(String parentDepts) {
        realmSet$parentDepts(parentDepts);
    }

    public String getWorkadds() {
        return realmGet$workadds();
    }

    public void setWorkadds(String workadds) {
        realmSet$workadds(workadds);
    }

    public String getWx() {
        return realmGet$wx();
    }

    public void setWx(String wx) {
        realmSet$wx(wx);
    }

    public String getWb() {
        return realmGet$wb();
    }

    public void setWb(String wb) {
        realmSet$wb(wb);
    }

    public String getHomeadds() {
        return realmGet$homeadds();
    }

    public void setHomeadds(String homeadds) {
        realmSet$homeadds(homeadds);
    }

    public String getPort() {
        return realmGet$port();
    }

    public void setPort(String port) {
        realmSet$port(port);
    }

    public String getAdds() {
        return realmGet$adds();
    }

    public void setAdds(String adds) {
        realmSet$adds(adds);
    }

    public String getInternal() {
        return realmGet$internal();
    }

    public void setInternal(String internal) {
        realmSet$internal(internal);
    }

    public String getIns() {
        return realmGet$ins();
    }

    public void setIns(String ins) {
        realmSet$ins(ins);
    }

    /**
     * Reads the field directly. The public getter calls this method instead of the field so that a
     * managed proxy's override is used.
     */
    @Override
    public String realmGet$serverID() {
        return serverID;
    }

    @Override
    public String realmGet$userID() {
        return userID;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$aID() {
        return aID;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$elevelName() {
        return elevelName;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public String realmGet$tel() {
        return tel;
    }

    @Override
    public String realmGet$sortID() {
        return sortID;
    }

    @Override
    public String realmGet$postName() {
        return postName;
    }

    @Override
    public String realmGet$nameSpell() {
        return nameSpell;
    }

    @Override
    public String realmGet$nameFpell() {
        return nameFpell;
    }

    @Override
    public String realmGet$nameChartFSpell() {
        return nameChartFSpell;
    }

    @Override
    public String realmGet$mobilePhone() {
        return mobilePhone;
    }

    @Override
    public String realmGet$depName() {
        return depName;
    }

    @Override
    public String realmGet$depId() {
        return depId;
    }

    @Override
    public String realmGet$deputyPostNames() {
        return deputyPostNames;
    }

    @Override
    public String realmGet$parentDepts() {
        return parentDepts;
    }

    @Override
    public String realmGet$workadds() {
        return workadds;
    }

    @Override
    public String realmGet$wx() {
        return wx;
    }

    @Override
    public String realmGet$wb() {
        return wb;
    }

    @Override
    public String realmGet$homeadds() {
        return homeadds;
    }

    @Override
    public String realmGet$port() {
        return port;
    }

    @Override
    public String realmGet$adds() {
        return adds;
    }

    @Override
    public String realmGet$internal() {
        return internal;
    }

    @Override
    public String realmGet$ins() {
        return ins;
    }

    /**
     * Plain assignment with no check, so null or empty values are stored as given on an unmanaged
     * object.
     */
    @Override
    public void realmSet$serverID(String serverID) {
        this.serverID = serverID;
    }

    @Override
    public void realmSet$userID(String userID) {
        this.userID = userID;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$aID(String aID) {
        this.aID = aID;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$elevelName(String elevelName) {
        this.elevelName = elevelName;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$tel(String tel) {
        this.tel = tel;
    }

    @Override
    public void realmSet$sortID(String sortID) {
        this.sortID = sortID;
    }

    @Override
    public void realmSet$postName(String postName) {
        this.postName = postName;
    }

    @Override
    public void realmSet$nameSpell(String nameSpell) {
        this.nameSpell = nameSpell;
    }

    @Override
    public void realmSet$nameFpell(String nameFpell) {
        this.nameFpell = nameFpell;
    }

    @Override
    public void realmSet$nameChartFSpell(String nameChartFSpell) {
        this.nameChartFSpell = nameChartFSpell;
    }

    @Override
    public void realmSet$mobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    @Override
    public void realmSet$depName(String depName) {
        this.depName = depName;
    }

    @Override
    public void realmSet$depId(String depId) {
        this.depId = depId;
    }

    @Override
    public void realmSet$deputyPostNames(String deputyPostNames) {
        this.deputyPostNames = deputyPostNames;
    }

    @Override
    public void realmSet$parentDepts(String parentDepts) {
        this.parentDepts = parentDepts;
    }

    @Override
    public void realmSet$workadds(String workadds) {
        this.workadds = workadds;
    }

    @Override
    public void realmSet$wx(String wx) {
        this.wx = wx;
    }

    @Override
    public void realmSet$wb(String wb) {
        this.wb = wb;
    }

    @Override
    public void realmSet$homeadds(String homeadds) {
        this.homeadds = homeadds;
    }

    @Override
    public void realmSet$port(String port) {
        this.port = port;
    }

    @Override
    public void realmSet$adds(String adds) {
        this.adds = adds;
    }

    @Override
    public void realmSet$internal(String internal) {
        this.internal = internal;
    }

    /**
     * A public accessor that touched a field directly instead of going through realmGet$/realmSet$
     * would miss the stored value on a managed object.
     */
    @Override
    public void realmSet$ins(String ins) {
        this.ins = ins;
    }
}
