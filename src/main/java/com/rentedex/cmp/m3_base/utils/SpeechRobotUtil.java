/*
 * Sends broadcasts with action CMP.SpeechRobotBReceiver and a type extra that names the event.
 * Each public method fixes one type value.
 */
package com.rentedex.cmp.m3_base.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 通知语音机器人和离线通讯录页面的广播（由 SpeechRobotBReceiver 接收）
 */
public class SpeechRobotUtil {

    public static final String ACTION = "CMP.SpeechRobotBReceiver";
    /**
     * The type strings must match the cases SpeechRobotBReceiver switches on. A broadcast with an
     * unknown type still reaches the receiver but calls no listener method.
     */
    public static final String C_sType_Key = "type";
    public static final String C_sType_LoginIn = "loginIn";
    public static final String C_sType_LoginOut = "loginOut";
    public static final String C_sType_Update = "update";
    public static final String C_sType_OffContactsStart = "offContactsStart";
    public static final String C_sType_OffContactsComplie = "offContactsComplie";

    public static void sendLoginInSpeechRobotBroadcast(Context context) {
        send(context, C_sType_LoginIn);
    }

    public static void sendLoginOutSpeechRobotBroadcast(Context context) {
        send(context, C_sType_LoginOut);
    }

    public static void sendUpdateSpeechRobotBroadcast(Context context) {
        send(context, C_sType_Update);
    }

    public static void sendOffContactsStartSpeechRobotBroadcast(Context context) {
        send(context, C_sType_OffContactsStart);
    }

    public static void sendOffContactsCompSpeechRobotBroadcast(Context context) {
        send(context, C_sType_OffContactsComplie);
    }

    private static void send(Context context, String type) {
        // A null context makes the send a silent no-op rather than a crash.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION);
        intent.putExtra(C_sType_Key, type);
        // sendBroadcast delivers the intent to receivers registered for this action.
        context.sendBroadcast(intent);
    }
}
