/*
 * Holds ten String fields for one message, each of them text; ConversationInfo links to objects of
 * this type through realmGet$lastestMsg.
 */
package io.realm;

/**
 * Realm reads and writes each persisted field of Msg through a realmGet$/realmSet$
 * pair named after it.
 */
public interface com_rentedex_cmp_m3_base_db_object_MsgRealmProxyInterface {
    public String realmGet$messageId();

    public void realmSet$messageId(String value);

    public String realmGet$type();

    public void realmSet$type(String value);

    public String realmGet$appType();

    public void realmSet$appType(String value);

    public String realmGet$appName();

    public void realmSet$appName(String value);

    public String realmGet$fromId();

    public void realmSet$fromId(String value);

    public String realmGet$senderName();

    public void realmSet$senderName(String value);

    public String realmGet$title();

    public void realmSet$title(String value);

    public String realmGet$content();

    public void realmSet$content(String value);

    /**
     * status and increment are Strings too, so a numeric-looking increment such as "10" orders
     * before "9" unless it is parsed first.
     */
    public String realmGet$status();

    public void realmSet$status(String value);

    public String realmGet$increment();

    public void realmSet$increment(String value);
}
