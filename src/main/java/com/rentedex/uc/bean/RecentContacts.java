package com.rentedex.uc.bean;

/**
 * One entry of the UC recent-contacts list (the other party, its last message and unread count), or a group member (member id, jid, name).
 */
public class RecentContacts {
    /**
     * The member's avatar path (attribute H of a group member).
     */
    public String filePath;
    private String from;
    private String to;
    private String bare;
    private String name;
    private String toname;
    private String groupname;
    private String body;
    private String count;
    private String timestamp;
    private String type;
    private String msgType;
    private String jidm;
    private String memberid;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getBare() {
        return bare;
    }

    public void setBare(String bare) {
        this.bare = bare;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToname() {
        return toname;
    }

    public void setToname(String toname) {
        this.toname = toname;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getJidm() {
        return jidm;
    }

    public void setJidm(String jidm) {
        this.jidm = jidm;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

}
