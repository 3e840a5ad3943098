package com.rentedex.cmp.m3_base.db.manager.userinfo.entity;

/**
 * The "data" of the login reply: the member, the rules, the session ticket and the long-lived
 * token with its expiry.
 */
public class ServerUserEntity {
    private ServerMemberEntity currentMember;
    private ServerUserConfig config;
    private String ticket;
    private String statisticId;
    private String ltoken;
    private String ltoken_expired;

    public ServerMemberEntity getCurrentMember() {
        return currentMember;
    }

    public ServerUserConfig getConfig() {
        return config;
    }

    public String getTicket() {
        return ticket;
    }

    public String getStatisticId() {
        return statisticId;
    }

    public String getLtoken() {
        return ltoken;
    }

    public String getLtoken_expired() {
        return ltoken_expired;
    }
}
