package io.realm;

/**
 * Realm reads and writes each persisted field of OffFrequentContactsRealmObj through a realmGet$/realmSet$
 * pair named after it.
 */
public interface com_rentedex_cmp_m3_base_db_object_OffFrequentContactsRealmObjRealmProxyInterface {
    public String realmGet$id();

    public void realmSet$id(String value);

    public String realmGet$name();

    public void realmSet$name(String value);

    public String realmGet$postName();

    public void realmSet$postName(String value);

    public String realmGet$email();

    public void realmSet$email(String value);

    public String realmGet$tel();

    public void realmSet$tel(String value);

    public String realmGet$mobilePhone();

    public void realmSet$mobilePhone(String value);

    public String realmGet$ext1();

    public void realmSet$ext1(String value);
}
