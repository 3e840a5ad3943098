/*
 * Holds twenty-six String fields describing one person: identifiers, names and their spellings,
 * department, post and contact details. Its field list matches OffUserRealmObj's one for one in
 * name, type and order, so a change meant for both must be made to both. Setters on a managed
 * object need an open write transaction.
 */
package io.realm;

/**
 * Realm reads and writes each persisted field of OffFlowUserRealmObj through a realmGet$/realmSet$
 * pair named after it.
 */
public interface com_rentedex_cmp_m3_base_db_object_OffFlowUserRealmObjRealmProxyInterface {
    /**
     * serverID, userID, id and aID are four separate String columns, and each one is set on its
     * own.
     */
    public String realmGet$serverID();

    public void realmSet$serverID(String value);

    public String realmGet$userID();

    public void realmSet$userID(String value);

    public String realmGet$id();

    public void realmSet$id(String value);

    public String realmGet$aID();

    public void realmSet$aID(String value);

    public String realmGet$name();

    public void realmSet$name(String value);

    public String realmGet$elevelName();

    public void realmSet$elevelName(String value);

    public String realmGet$email();

    public void realmSet$email(String value);

    public String realmGet$tel();

    public void realmSet$tel(String value);

    /**
     * sortID is text, so ordering by it compares characters: "10" sorts before "9", and "2" sorts
     * after "10".
     */
    public String realmGet$sortID();

    public void realmSet$sortID(String value);

    public String realmGet$postName();

    public void realmSet$postName(String value);

    /**
     * nameSpell, nameFpell and nameChartFSpell are three separate String columns; writing one
     * leaves the other two as they were.
     */
    public String realmGet$nameSpell();

    public void realmSet$nameSpell(String value);

    public String realmGet$nameFpell();

    public void realmSet$nameFpell(String value);

    public String realmGet$nameChartFSpell();

    public void realmSet$nameChartFSpell(String value);

    public String realmGet$mobilePhone();

    public void realmSet$mobilePhone(String value);

    public String realmGet$depName();

    public void realmSet$depName(String value);

    public String realmGet$depId();

    public void realmSet$depId(String value);

    public String realmGet$deputyPostNames();

    public void realmSet$deputyPostNames(String value);

    public String realmGet$parentDepts();

    public void realmSet$parentDepts(String value);

    public String realmGet$workadds();

    public void realmSet$workadds(String value);

    public String realmGet$wx();

    public void realmSet$wx(String value);

    public String realmGet$wb();

    public void realmSet$wb(String value);

    public String realmGet$homeadds();

    public void realmSet$homeadds(String value);

    public String realmGet$port();

    public void realmSet$port(String value);

    public String realmGet$adds();

    public void realmSet$adds(String value);

    public String realmGet$internal();

    public void realmSet$internal(String value);

    public String realmGet$ins();

    public void realmSet$ins(String value);
}
