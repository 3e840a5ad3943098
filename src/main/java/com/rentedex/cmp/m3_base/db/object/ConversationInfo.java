/*
 * Stores one message-list conversation as a Realm row. Each stored field is reached through a
 * realmGet$/realmSet$ pair, and the public getters and setters only delegate to that pair. On a
 * managed proxy subclass the overrides read and write the database; on a plain instance built with
 * new, the pair just touches the Java field. The latest message is held as a link to a separate
 * Msg row, not as copied columns.
 */
package com.rentedex.cmp.m3_base.db.object;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_rentedex_cmp_m3_base_db_object_ConversationInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * A conversation of the message list, keyed by cId, with its latest message. topSort above 0 marks
 * it pinned (setTopTimeMillis is when).
 */
public class ConversationInfo extends RealmObject implements com_rentedex_cmp_m3_base_db_object_ConversationInfoRealmProxyInterface {
    /**
     * cId is the Realm primary key. Realm refuses a second managed row with the same value, and it
     * will not let the key of an already managed object be reassigned, so set it before the object
     * is copied into the Realm.
     */
    @PrimaryKey
    private String cId;
    private int type;
    private String subType;
    /**
     * Starts at 0 on a new instance, because Java int fields default to 0.
     */
    private int unreadCount;
    private long timestamp;
    /**
     * Defaults to false, as msgIsVisible does. The two flags are independent columns, and nothing
     * in this class ties one to the other.
     */
    private boolean isvisible;
    private boolean msgIsVisible;
    /**
     * Because an int defaults to 0, a freshly built conversation starts unpinned. Setting 1 pins
     * it, and setting 0 again unpins it.
     */
    private int topSort;
    /**
     * Independent of topSort here: setting one never changes the other.
     */
    private long setTopTimeMillis;
    private String iconUrl;
    /**
     * Realm link to a Msg row, where null means there is no latest message. If the linked Msg row
     * is deleted, Realm reads this link back as null.
     */
    private Msg lastestMsg;

    public ConversationInfo() {
        // managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getcId() {
        return realmGet$cId();
    }

    public void setcId(String cId) {
        realmSet$cId(cId);
    }

    public int getType() {
        return realmGet$type();
    }

    public void setType(int type) {
        realmSet$type(type);
    }

    public String getSubType() {
        return realmGet$subType();
    }

    public void setSubType(String subType) {
        realmSet$subType(subType);
    }

    public int getUnreadCount() {
        return realmGet$unreadCount();
    }

    public void setUnreadCount(int unreadCount) {
        realmSet$unreadCount(unreadCount);
    }

    public long getTimestamp() {
        return realmGet$timestamp();
    }

    public void setTimestamp(long timestamp) {
        realmSet$timestamp(timestamp);
    }

    public boolean isIsvisible() {
        return realmGet$isvisible();
    }

    public void setIsvisible(boolean isvisible) {
        realmSet$isvisible(isvisible);
    }

    public boolean isMsgIsVisible() {
        return realmGet$msgIsVisible();
    }

    public void setMsgIsVisible(boolean msgIsVisible) {
        realmSet$msgIsVisible(msgIsVisible);
    }

    public int getTopSort() {
        return realmGet$topSort();
    }

    public void setTopSort(int topSort) {
        realmSet$topSort(topSort);
    }

    public long getSetTopTimeMillis() {
        return realmGet$setTopTimeMillis();
    }

    public void setSetTopTimeMillis(long setTopTimeMillis) {
        realmSet$setTopTimeMillis(setTopTimeMillis);
    }

    public String getIconUrl() {
        return realmGet$iconUrl();
    }

    public void setIconUrl(String iconUrl) {
        realmSet$iconUrl(iconUrl);
    }

    public Msg getLastestMsg() {
        return realmGet$lastestMsg();
    }

    /**
     * On a managed conversation this setter, like every setter here, must run inside a Realm write
     * transaction. Realm also rejects a managed Msg that belongs to a different Realm instance.
     */
    public void setLastestMsg(Msg lastestMsg) {
        realmSet$lastestMsg(lastestMsg);
    }

    /**
     * These field-backed bodies serve only unmanaged instances, because a managed proxy overrides
     * each one to go to the database. Logic added here would therefore be skipped for stored rows.
     */
    @Override
    public String realmGet$cId() {
        return cId;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$subType() {
        return subType;
    }

    @Override
    public int realmGet$unreadCount() {
        return unreadCount;
    }

    @Override
    public long realmGet$timestamp() {
        return timestamp;
    }

    @Override
    public boolean realmGet$isvisible() {
        return isvisible;
    }

    @Override
    public boolean realmGet$msgIsVisible() {
        return msgIsVisible;
    }

    @Override
    public int realmGet$topSort() {
        return topSort;
    }

    @Override
    public long realmGet$setTopTimeMillis() {
        return setTopTimeMillis;
    }

    @Override
    public String realmGet$iconUrl() {
        return iconUrl;
    }

    @Override
    public Msg realmGet$lastestMsg() {
        return lastestMsg;
    }

    @Override
    public void realmSet$cId(String cId) {
        this.cId = cId;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }

    @Override
    public void realmSet$subType(String subType) {
        this.subType = subType;
    }

    @Override
    public void realmSet$unreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public void realmSet$timestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void realmSet$isvisible(boolean isvisible) {
        this.isvisible = isvisible;
    }

    @Override
    public void realmSet$msgIsVisible(boolean msgIsVisible) {
        this.msgIsVisible = msgIsVisible;
    }

    @Override
    public void realmSet$topSort(int topSort) {
        this.topSort = topSort;
    }

    @Override
    public void realmSet$setTopTimeMillis(long setTopTimeMillis) {
        this.setTopTimeMillis = setTopTimeMillis;
    }

    @Override
    public void realmSet$iconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public void realmSet$lastestMsg(Msg lastestMsg) {
        this.lastestMsg = lastestMsg;
    }
}
