package com.rentedex.uc.bean;

/**
 * A UC group as the server lists it: jid, name, owner, type, member counts and times.
 */
public class GroupInfo {
    private String groupJid;
    private String groupName;
    private String groupMasterJid;
    private String groupType;
    private String memberCount;
    private String onlineMemberCount;
    private String createTime;
    private String updateTime;

    public String getGroupJid() {
        return groupJid;
    }

    public void setGroupJid(String groupJid) {
        this.groupJid = groupJid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupMasterJid() {
        return groupMasterJid;
    }

    public void setGroupMasterJid(String groupMasterJid) {
        this.groupMasterJid = groupMasterJid;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }

    public String getOnlineMemberCount() {
        return onlineMemberCount;
    }

    public void setOnlineMemberCount(String onlineMemberCount) {
        this.onlineMemberCount = onlineMemberCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

}
