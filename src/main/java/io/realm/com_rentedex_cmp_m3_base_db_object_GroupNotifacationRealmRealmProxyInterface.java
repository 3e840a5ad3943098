package io.realm;

/**
 * Realm reads and writes each persisted field of GroupNotifacationRealm through a realmGet$/realmSet$
 * pair named after it.
 */
public interface com_rentedex_cmp_m3_base_db_object_GroupNotifacationRealmRealmProxyInterface {
    public int realmGet$messageId();

    public void realmSet$messageId(int value);

    public String realmGet$groupId();

    public void realmSet$groupId(String value);

    public String realmGet$content();

    public void realmSet$content(String value);

    public long realmGet$receiveTime();

    public void realmSet$receiveTime(long value);

    public boolean realmGet$hide();

    public void realmSet$hide(boolean value);
}
