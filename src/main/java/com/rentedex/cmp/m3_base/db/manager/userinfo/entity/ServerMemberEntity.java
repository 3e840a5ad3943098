/*
 * Holds the member fields from the login reply, read-only. No setters exist, so the private fields
 * are filled directly by whatever builds the object. Each getter returns null for a field the
 * reply left out.
 */
package com.rentedex.cmp.m3_base.db.manager.userinfo.entity;

/**
 * The logged-in member in the login reply ("currentMember").
 */
public class ServerMemberEntity {
    private String id;
    private String name;
    private String code;
    private String accountId;
    /**
     * The short name of the member's unit, kept next to that unit's accountId.
     */
    private String accShortName;
    private String departmentId;
    private String levelId;
    private String postId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccShortName() {
        return accShortName;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getLevelId() {
        return levelId;
    }

    public String getPostId() {
        return postId;
    }
}
