/*
 * Turns raw phone-state broadcasts into call events for subclasses: received, answered, ended,
 * missed, outgoing started and outgoing ended. onReceive records outgoing numbers and maps state
 * strings to TelephonyManager constants. onCallStateChanged then compares each new state with the
 * previous one held in static fields to decide which abstract hook to call.
 */
package com.rentedex.cmp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.rentedex.uc.common.StringUtils;

import java.util.Date;

public abstract class PhoneCallReceiver extends BroadcastReceiver {
    //The receiver will be recreated whenever android feels like it.  We need a static variable to remember data between instantiations

    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static Date callStartTime;
    private static boolean isIncoming;
    private static String sSavedNumber;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without an action or extras are dropped before any state is read.
        if (intent == null || intent.getAction() == null || intent.getExtras() == null) {
            return;
        }
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            // The outgoing-call broadcast only stores the dialled number; the later OFFHOOK
            // broadcast reports the call using this saved value.
            sSavedNumber = intent.getExtras().getString("android.intent.extra.PHONE_NUMBER");
        } else {
            String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // An unrecognised state string leaves 0, the value of CALL_STATE_IDLE, so it is
            // handled as idle.
            int state = 0;
            if(stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)){
                state = TelephonyManager.CALL_STATE_IDLE;
            }
            else if(stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
                state = TelephonyManager.CALL_STATE_OFFHOOK;
            }
            else if(stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)){
                state = TelephonyManager.CALL_STATE_RINGING;
            }
            onCallStateChanged(context, state, number);
        }
    }
    public void onCallStateChanged(Context context, int state, String number) {
        // Repeated states and broadcasts with an empty number return before lastState is updated,
        // so such a broadcast leaves the recorded state unchanged.
        if (lastState == state || StringUtils.isEmpty(number)) {
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                callStartTime = new Date();
                sSavedNumber = number;
                onIncomingCallReceived(context, number, callStartTime);
                break;


            // For OFFHOOK and IDLE the hooks receive sSavedNumber rather than the number argument,
            // so an outgoing call reports the number saved from NEW_OUTGOING_CALL.
            case TelephonyManager.CALL_STATE_OFFHOOK:
                //Transition of ringing->offhook is the pickup of an incoming call
                if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                    isIncoming = false;
                    callStartTime = new Date();
                    onOutgoingCallStarted(context, sSavedNumber, callStartTime);
                } else {
                    isIncoming = true;
                    callStartTime = new Date();
                    onIncomingCallAnswered(context, sSavedNumber, callStartTime);
                }

                break;

            // For example, RINGING then OFFHOOK then IDLE calls received, answered and
            // incoming-ended in turn, while RINGING straight to IDLE calls only missed.
            case TelephonyManager.CALL_STATE_IDLE:
                //Went to idle-  this is the end of a call.  What type depends on previous state(s)

                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    //Ring but no pickup-  a miss
                    onMissedCall(context, sSavedNumber, callStartTime);
                } else if (isIncoming) {
                    onIncomingCallEnded(context, sSavedNumber, callStartTime, new Date());
                } else {
                    onOutgoingCallEnded(context, sSavedNumber, callStartTime, new Date());
                }
                break;
        }
        // Recorded last, so the next broadcast is classified against this one.
        lastState = state;
    }


    //Derived classes should override these to respond to specific events of interest
    protected abstract void onIncomingCallReceived(Context ctx, String number, Date start);

    /**
     * Every hook is invoked synchronously from onReceive; start is the time this receiver
     * processed the ringing or off-hook broadcast.
     */
    protected abstract void onIncomingCallAnswered(Context ctx, String number, Date start);

    protected abstract void onIncomingCallEnded(Context ctx, String number, Date start, Date end);

    protected abstract void onOutgoingCallStarted(Context ctx, String number, Date start);

    protected abstract void onOutgoingCallEnded(Context ctx, String number, Date start, Date end);

    protected abstract void onMissedCall(Context ctx, String number, Date start);


}
