/*
 * Stores one message as a Realm row keyed by messageId; ConversationInfo.lastestMsg links to it.
 * All ten columns are Strings read and written through realmGet$/realmSet$, which managed proxies
 * override to reach the database.
 */
package com.rentedex.cmp.m3_base.db.object;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_rentedex_cmp_m3_base_db_object_MsgRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * The latest message of a conversation; messageId is its key.
 */
public class Msg extends RealmObject implements com_rentedex_cmp_m3_base_db_object_MsgRealmProxyInterface {
    /**
     * String primary key. Saving a message whose id already exists replaces the row with an
     * update-style copy and throws with a plain copy.
     */
    @PrimaryKey
    private String messageId;
    /**
     * type is a String here, while ConversationInfo.type is an int, so the two cannot be compared
     * directly without a conversion.
     */
    private String type;
    private String appType;
    private String appName;
    /**
     * fromId and senderName are independent columns, and nothing here keeps the name in step with
     * the id.
     */
    private String fromId;
    private String senderName;
    private String title;
    /**
     * title and content are stored unchanged; this class applies no trimming or length limit.
     */
    private String content;
    /**
     * status and increment are Strings. If they carry numbers, any ordering or comparison is
     * textual, so "10" sorts before "9".
     */
    private String status;
    private String increment;

    public Msg() {
        // managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getMessageId() {
        return realmGet$messageId();
    }

    /**
     * Must be set before the Msg is stored, because Realm rejects changing the primary key of a
     * managed object.
     */
    public void setMessageId(String messageId) {
        realmSet$messageId(messageId);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public String getAppType() {
        return realmGet$appType();
    }

    public void setAppType(String appType) {
        realmSet$appType(appType);
    }

    public String getAppName() {
        return realmGet$appName();
    }

    public void setAppName(String appName) {
        realmSet$appName(appName);
    }

    public String getFromId() {
        return realmGet$fromId();
    }

    public void setFromId(String fromId) {
        realmSet$fromId(fromId);
    }

    public String getSenderName() {
        return realmGet$senderName();
    }

    public void setSenderName(String senderName) {
        realmSet$senderName(senderName);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getContent() {
        return realmGet$content();
    }

    public void setContent(String content) {
        realmSet$content(content);
    }

    public String getStatus() {
        return realmGet$status();
    }

    public void setStatus(String status) {
        realmSet$status(status);
    }

    public String getIncrement() {
        return realmGet$increment();
    }

    public void setIncrement(String increment) {
        realmSet$increment(increment);
    }

    /**
     * These field-backed bodies are used only while a Msg is unmanaged. Once the Msg is stored,
     * the proxy's overrides take over, and these fields stop reflecting the row.
     */
    @Override
    public String realmGet$messageId() {
        return messageId;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$appType() {
        return appType;
    }

    @Override
    public String realmGet$appName() {
        return appName;
    }

    @Override
    public String realmGet$fromId() {
        return fromId;
    }

    @Override
    public String realmGet$senderName() {
        return senderName;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$increment() {
        return increment;
    }

    @Override
    public void realmSet$messageId(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$appType(String appType) {
        this.appType = appType;
    }

    @Override
    public void realmSet$appName(String appName) {
        this.appName = appName;
    }

    @Override
    public void realmSet$fromId(String fromId) {
        this.fromId = fromId;
    }

    @Override
    public void realmSet$senderName(String senderName) {
        this.senderName = senderName;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }

    @Override
    public void realmSet$increment(String increment) {
        this.increment = increment;
    }
}
