/*
 * Stores one group notice as a Realm row keyed by an int messageId. Fields go through
 * realmGet$/realmSet$, and managed proxies override that pair to reach the database.
 */
package com.rentedex.cmp.m3_base.db.object;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_rentedex_cmp_m3_base_db_object_GroupNotifacationRealmRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * A group notice; hide marks one removed from the list.
 */
public class GroupNotifacationRealm extends RealmObject implements com_rentedex_cmp_m3_base_db_object_GroupNotifacationRealmRealmProxyInterface {
    /**
     * The int primary key defaults to 0. Two new notices saved without calling setMessageId would
     * therefore collide on key 0.
     */
    @PrimaryKey
    private int messageId;
    /**
     * groupId is a plain column, not a link, so the notices of one group are found by querying
     * this value.
     */
    private String groupId;
    private String content;
    private long receiveTime;
    /**
     * Defaults to false, so a new notice is shown until setHide(true) is stored. Hiding a notice
     * does not delete the row from the Realm.
     */
    private boolean hide;

    public GroupNotifacationRealm() {
        // managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getMessageId() {
        return realmGet$messageId();
    }

    public void setMessageId(int messageId) {
        realmSet$messageId(messageId);
    }

    public String getGroupId() {
        return realmGet$groupId();
    }

    public void setGroupId(String groupId) {
        realmSet$groupId(groupId);
    }

    public String getContent() {
        return realmGet$content();
    }

    public void setContent(String content) {
        realmSet$content(content);
    }

    public long getReceiveTime() {
        return realmGet$receiveTime();
    }

    public void setReceiveTime(long receiveTime) {
        realmSet$receiveTime(receiveTime);
    }

    /**
     * Bean-style getter isHide for the boolean field hide.
     */
    public boolean isHide() {
        return realmGet$hide();
    }

    /**
     * On a managed notice this setter, like every setter here, must run inside a Realm write
     * transaction, or Realm throws.
     */
    public void setHide(boolean hide) {
        realmSet$hide(hide);
    }

    @Override
    public int realmGet$messageId() {
        return messageId;
    }

    @Override
    public String realmGet$groupId() {
        return groupId;
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public long realmGet$receiveTime() {
        return receiveTime;
    }

    @Override
    public boolean realmGet$hide() {
        return hide;
    }

    @Override
    public void realmSet$messageId(int messageId) {
        this.messageId = messageId;
    }

    @Override
    public void realmSet$groupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public void realmSet$receiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    @Override
    public void realmSet$hide(boolean hide) {
        this.hide = hide;
    }
}
