/*
 * Shared red-packet constants: two send modes, group (0) and single (1), and fixed string names
 * for packet state, user, summary, target, conversation type, partner id and token values.
 */
package com.rentedex.redpacket;

public class RedPacketConcant {
    /**
     * Group and single must stay distinct ints; code comparing against these relies on 0 and 1.
     */
    public static final int SEND_GROUP =0;
    public static final int SEND_SINGLE =1;
    public static final String REDPACKET_STATE="redPacketState";
    public static final String REDPACKET_USERNAME="userName";
    public static final String REDPACKET_USERID="userId";
    public static final String REDPACKET_SUMMARY="summary";
    public static final String REDPACKET_USERIDS="mUserIds";
    public static final String REDPACKET_TARGETID="mTargetId";
    public static final String REDPACKET_CONVERSATIONTYPE="mConversationType";
    public static final String REDPACKET_SUMMARYTEXT="mSummaryText";
    public static final String JRMF_PARTNERID="jrmf_partnerid";
    public static final String JRMF_TOKEN="jrmf_token";
}
