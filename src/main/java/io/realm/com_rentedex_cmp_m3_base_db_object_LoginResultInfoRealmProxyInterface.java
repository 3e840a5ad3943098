/*
 * Holds nine String fields for one login result, with no primitives, so each value is text. Reads
 * and writes on a managed instance go to the stored row, and setters need a write transaction.
 */
package io.realm;

/**
 * Realm reads and writes each persisted field of LoginResultInfo through a realmGet$/realmSet$
 * pair named after it.
 */
public interface com_rentedex_cmp_m3_base_db_object_LoginResultInfoRealmProxyInterface {
    public String realmGet$accountID();

    public void realmSet$accountID(String value);

    public String realmGet$userID();

    public void realmSet$userID(String value);

    public String realmGet$userName();

    public void realmSet$userName(String value);

    public String realmGet$loginName();

    public void realmSet$loginName(String value);

    public String realmGet$jessionId();

    public void realmSet$jessionId(String value);

    /**
     * departmentID, levelID and postID are Strings, so these IDs compare as text rather than by
     * number.
     */
    public String realmGet$departmentID();

    public void realmSet$departmentID(String value);

    public String realmGet$levelID();

    public void realmSet$levelID(String value);

    public String realmGet$postID();

    public void realmSet$postID(String value);

    public String realmGet$loginUrl();

    public void realmSet$loginUrl(String value);
}
