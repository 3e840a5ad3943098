/*
 * Holds one frequent-contact row in the Realm database, keyed by id. Every public getter and
 * setter forwards to the matching realmGet$ or realmSet$ method rather than touching the field. A
 * managed proxy subclass overrides those methods to read and write the stored row, while on a
 * plain instance made with new they only read or assign the field.
 */
package com.rentedex.cmp.m3_base.db.object;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_rentedex_cmp_m3_base_db_object_OffFrequentContactsRealmObjRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * A frequent contact; ext1 holds the server ID the row belongs to.
 */
public class OffFrequentContactsRealmObj extends RealmObject implements com_rentedex_cmp_m3_base_db_object_OffFrequentContactsRealmObjRealmProxyInterface {
    /**
     * Realm keeps id unique across the table: storing a second object with an existing id fails
     * through copyToRealm and replaces the row through copyToRealmOrUpdate.
     */
    @PrimaryKey
    private String id;
    private String name;
    private String postName;
    private String email;
    private String tel;
    private String mobilePhone;
    private String ext1;

    /**
     * Realm needs this public no-argument constructor to build objects when it reads rows.
     */
    public OffFrequentContactsRealmObj() {
        // managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        // Realm rejects a change to the primary key of a managed object, so set id before the
        // object is stored.
        realmSet$id(id);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getPostName() {
        return realmGet$postName();
    }

    public void setPostName(String postName) {
        realmSet$postName(postName);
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

    public String getMobilePhone() {
        return realmGet$mobilePhone();
    }

    public void setMobilePhone(String mobilePhone) {
        realmSet$mobilePhone(mobilePhone);
    }

    public String getExt1() {
        return realmGet$ext1();
    }

    public void setExt1(String ext1) {
        realmSet$ext1(ext1);
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$postName() {
        return postName;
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
    public String realmGet$mobilePhone() {
        return mobilePhone;
    }

    @Override
    public String realmGet$ext1() {
        return ext1;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$postName(String postName) {
        this.postName = postName;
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
    public void realmSet$mobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    @Override
    public void realmSet$ext1(String ext1) {
        this.ext1 = ext1;
    }
}
