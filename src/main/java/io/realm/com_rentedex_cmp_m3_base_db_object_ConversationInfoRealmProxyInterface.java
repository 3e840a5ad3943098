/*
 * Stores one conversation's scalar state plus a link to a Msg object; its primitive int, long and
 * boolean columns can't be null, while the Msg link can.
 */
package io.realm;

import com.rentedex.cmp.m3_base.db.object.Msg;

/**
 * Realm reads and writes each persisted field of ConversationInfo through a realmGet$/realmSet$
 * pair named after it.
 */
public interface com_rentedex_cmp_m3_base_db_object_ConversationInfoRealmProxyInterface {
    public String realmGet$cId();

    public void realmSet$cId(String value);

    public int realmGet$type();

    public void realmSet$type(int value);

    public String realmGet$subType();

    public void realmSet$subType(String value);

    public int realmGet$unreadCount();

    public void realmSet$unreadCount(int value);

    public long realmGet$timestamp();

    public void realmSet$timestamp(long value);

    public boolean realmGet$isvisible();

    public void realmSet$isvisible(boolean value);

    public boolean realmGet$msgIsVisible();

    public void realmSet$msgIsVisible(boolean value);

    public int realmGet$topSort();

    public void realmSet$topSort(int value);

    public long realmGet$setTopTimeMillis();

    public void realmSet$setTopTimeMillis(long value);

    public String realmGet$iconUrl();

    public void realmSet$iconUrl(String value);

    /**
     * lastestMsg returns a linked Msg object, not a copy of its fields; on a managed conversation
     * it reflects the stored Msg, and it yields null when no link is set.
     */
    public Msg realmGet$lastestMsg();

    public void realmSet$lastestMsg(Msg value);
}
