/*
 * Shared string keys and codes for associated-document chat messages: the app ids and message
 * types that AssDocMessageItemProvider compares to choose labels, plus a JSON key name and an int
 * code.
 */
package com.rentedex.assdoc;

public class AssDocConcant {


    /**
     * 关联文档协同应用id
     */
    public static final String appId_1="1";

    /**
     * 关联文档edoc应用id
     */
    public static final String appId_4="4";
    /**
     * 关联文档文档应用id
     */
    public static final String appId_3="3";
    /**
     * 关联文档会议应用id
     */
    public static final String appId_6="6";
    /**
     * 关联文档协同类型
     */
    public static final String TYPE_ASSDOC_1 = "collaboration";
    /**
     * 关联文档edoc类型
     */
    public static final String TYPE_ASSDOC_2 = "edoc";
    /**
     * 关联文档文档类型
     */
    public static final String TYPE_ASSDOC_3 = "docFile";
    /**
     * Message type for which the item provider shows the message's own appName as its label.
     */
    public static final String MESSAGE_TYPE_0 = "0";
    /**
     * 关联文档消息类型
     */
    public static final String MESSAGE_TYPE_1 = "1";


    /**
     * 点击后跳转参数
     */
    public static final String GOTO_PARAM = "gotoParam";

    /**
     * 发送关联文档
     */
    public static final int SEND_ASSDOC = 0x0005;



}
