/*
 * Receives the "speech_off" broadcast and passes the result to a listener set through
 * setSpeechOfftimeInter: open(true) only when the intent's "isshow" extra is true and the stored
 * "speesh_n" value equals "1000", otherwise open(false). Without a listener the broadcast is
 * ignored.
 */
package com.rentedex.cmp.m3_base.xiaozi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentedex.cmp.m3_base.utils.LocalDataUtile;

public class SpeechOffTimeBrodcast extends BroadcastReceiver {

    public static final int XZ_Permission_Success = 1000;
    public static String SPEECH_OFF = "speech_off";
    SpeechOfftimeInter speechOfftimeInter;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(SPEECH_OFF)) {
            boolean isshow = intent.getBooleanExtra("isshow", false);
            String key = LocalDataUtile.getDataForKey("speesh_n");
            if (speechOfftimeInter != null) {
                // The stored value is compared as a string, so only the exact text "1000" counts.
                if (isshow && String.valueOf(XZ_Permission_Success).equals(key)) {
                    speechOfftimeInter.open(true);
                } else {
                    speechOfftimeInter.open(false);
                }
            }

        }
    }

    public SpeechOfftimeInter getSpeechOfftimeInter() {
        return speechOfftimeInter;
    }

    public void setSpeechOfftimeInter(SpeechOfftimeInter speechOfftimeInter) {
        this.speechOfftimeInter = speechOfftimeInter;
    }

    public interface SpeechOfftimeInter {
        void open(boolean shouldStart);
    }
}
