package io.realm;

/**
 * Realm reads and writes each persisted field of PicPathInfo through a realmGet$/realmSet$
 * pair named after it.
 */
public interface com_rentedex_cmp_m3_base_db_object_PicPathInfoRealmProxyInterface {
    public String realmGet$className();

    public void realmSet$className(String value);

    public String realmGet$filePath();

    public void realmSet$filePath(String value);

    public String realmGet$uploadPicUrl();

    public void realmSet$uploadPicUrl(String value);

    public String realmGet$serverDateUrl();

    public void realmSet$serverDateUrl(String value);

    public String realmGet$username();

    public void realmSet$username(String value);

    public String realmGet$location();

    public void realmSet$location(String value);
}
