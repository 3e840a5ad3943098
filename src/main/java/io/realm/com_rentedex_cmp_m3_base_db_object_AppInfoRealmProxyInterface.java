/*
 * Holds twenty-eight fields, every one a String, including the dates, the versions and fifteen
 * extend slots. On a managed object each realmGet$/realmSet$ call goes to the stored row, while
 * the model class's own implementation reads its plain field. Setters on a managed object must run
 * inside a Realm write transaction, or Realm throws.
 */
package io.realm;

/**
 * Realm reads and writes each persisted field of AppInfo through a realmGet$/realmSet$
 * pair named after it.
 */
public interface com_rentedex_cmp_m3_base_db_object_AppInfoRealmProxyInterface {
    public String realmGet$appId();

    public void realmSet$appId(String value);

    public String realmGet$name();

    public void realmSet$name(String value);

    public String realmGet$path();

    public void realmSet$path(String value);

    public String realmGet$domain();

    public void realmSet$domain(String value);

    public String realmGet$type();

    public void realmSet$type(String value);

    public String realmGet$desc();

    public void realmSet$desc(String value);

    public String realmGet$serverID();

    public void realmSet$serverID(String value);

    public String realmGet$owerID();

    public void realmSet$owerID(String value);

    /**
     * downloadTime is stored as text, not as a number, so ordering by it compares characters
     * rather than time values.
     */
    public String realmGet$downloadTime();

    public void realmSet$downloadTime(String value);

    public String realmGet$urlSchemes();

    public void realmSet$urlSchemes(String value);

    /**
     * version is a String, so compareTo puts "10" before "9"; parse its parts before any numeric
     * version comparison.
     */
    public String realmGet$version();

    public void realmSet$version(String value);

    public String realmGet$appZipMd5();

    public void realmSet$appZipMd5(String value);

    public String realmGet$presetVersion();

    public void realmSet$presetVersion(String value);

    /**
     * extend1 through extend15 are fifteen untyped String slots that nothing here gives a meaning,
     * so whoever writes a slot and whoever reads it must agree on its content.
     */
    public String realmGet$extend1();

    public void realmSet$extend1(String value);

    public String realmGet$extend2();

    public void realmSet$extend2(String value);

    public String realmGet$extend3();

    public void realmSet$extend3(String value);

    public String realmGet$extend4();

    public void realmSet$extend4(String value);

    public String realmGet$extend5();

    public void realmSet$extend5(String value);

    public String realmGet$extend6();

    public void realmSet$extend6(String value);

    public String realmGet$extend7();

    public void realmSet$extend7(String value);

    public String realmGet$extend8();

    public void realmSet$extend8(String value);

    public String realmGet$extend9();

    public void realmSet$extend9(String value);

    public String realmGet$extend10();

    public void realmSet$extend10(String value);

    public String realmGet$extend11();

    public void realmSet$extend11(String value);

    public String realmGet$extend12();

    public void realmSet$extend12(String value);

    public String realmGet$extend13();

    public void realmSet$extend13(String value);

    public String realmGet$extend14();

    public void realmSet$extend14(String value);

    public String realmGet$extend15();

    public void realmSet$extend15(String value);
}
