/*
 * Keeps one settings row with a single String identifier, eight primitive boolean switches, and
 * the start and end times stored as text.
 */
package io.realm;

/**
 * Realm reads and writes each persisted field of SpeechSettingRealmBean through a realmGet$/realmSet$
 * pair named after it.
 */
public interface com_rentedex_cmp_m3_base_db_object_SpeechSettingRealmBeanRealmProxyInterface {
    public String realmGet$servieId_userID();

    public void realmSet$servieId_userID(String value);

    /**
     * The switches are primitive booleans, so they can't be null and read as false until set.
     */
    public boolean realmGet$onOff();

    public void realmSet$onOff(boolean value);

    public boolean realmGet$onShow();

    public void realmSet$onShow(boolean value);

    public boolean realmGet$autoAwake();

    public void realmSet$autoAwake(boolean value);

    /**
     * startTime and endTime are Strings, so as text "10:00" sorts before "9:00"; parse them before
     * comparing times.
     */
    public String realmGet$startTime();

    public void realmSet$startTime(String value);

    public String realmGet$endTime();

    public void realmSet$endTime(String value);

    public boolean realmGet$mainSwitch();

    public void realmSet$mainSwitch(boolean value);

    public boolean realmGet$cultureSwitch();

    public void realmSet$cultureSwitch(boolean value);

    public boolean realmGet$statisticsSwitch();

    public void realmSet$statisticsSwitch(boolean value);

    public boolean realmGet$arrangeSwitch();

    public void realmSet$arrangeSwitch(boolean value);

    public boolean realmGet$chartSwitch();

    public void realmSet$chartSwitch(boolean value);
}
