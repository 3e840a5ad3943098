/*
 * Serializable bean holding one associated account, with a getter and setter for each field and no
 * logic. No serialVersionUID is declared, so Java derives one from the class's shape; adding,
 * removing or renaming a field changes it, and forms serialized before the change then fail to
 * read back.
 */
package com.rentedex.cmp.m3_base.db.manager.serverinfo.entity;

import java.io.Serializable;

/**
 * An associated account as the screens show and edit it: the address of its server (schema, ip,
 * port), its login, and the stored row it comes from (id, groupId, pKey of the connection record).
 */
public class AssociatedAccount implements Serializable {
    private String id;
    private String groupId;
    private String pKey;
    private String serverId;
    private String userId;
    /**
     * Schema, ip and port are all kept as text, so this class does no numeric or format check on
     * the port.
     */
    private String schema;
    private String ip;
    private String port;
    private String loginName;
    /**
     * No field is transient, so Java serialization writes every field, this one included, along
     * with the object.
     */
    private String password;
    private String phoneNumber;
    private String desc;
    private String companyShortName;
    private String originShortName;
    /**
     * A Boolean object, so it is null until set; unboxing getFromAssAcc() into a boolean then
     * throws NullPointerException.
     */
    private Boolean fromAssAcc;
    /**
     * A primitive, so it reads 0 for an account whose value was never set, and it cannot be told
     * apart from an explicit 0.
     */
    private long lastGetMessageTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getPKey() {
        return pKey;
    }

    public void setPKey(String pKey) {
        this.pKey = pKey;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCompanyShortName() {
        return companyShortName;
    }

    public void setCompanyShortName(String companyShortName) {
        this.companyShortName = companyShortName;
    }

    public String getOriginShortName() {
        return originShortName;
    }

    public void setOriginShortName(String originShortName) {
        this.originShortName = originShortName;
    }

    public Boolean getFromAssAcc() {
        return fromAssAcc;
    }

    public void setFromAssAcc(Boolean fromAssAcc) {
        this.fromAssAcc = fromAssAcc;
    }

    public long getLastGetMessageTime() {
        return lastGetMessageTime;
    }

    public void setLastGetMessageTime(long lastGetMessageTime) {
        this.lastGetMessageTime = lastGetMessageTime;
    }
}
