/*
 * Drives the SDK's wake-up engine. Start and stop are sent as commands, and its events come back
 * through one listener that handles only two names. A wake-up event is parsed into a WakeUpResult
 * and goes to onError or onSuccess; an exit event calls onStop. release stops the engine and
 * removes that listener, so it should be the last call.
 */
package com.rentedex.cmp.speech.baiduasr.control;

import android.content.Context;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.rentedex.cmp.speech.baiduasr.wakeup.IWakeupListener;
import com.rentedex.cmp.speech.baiduasr.wakeup.WakeUpResult;

import org.json.JSONObject;

import java.util.Map;

/**
 * Wraps the SDK's wake-up session and turns its events into IWakeupListener callbacks.
 */
public class MyWakeup {
    private final EventManager wp;
    private final EventListener eventListener;

    public MyWakeup(Context context, IWakeupListener listener) {
        wp = EventManagerFactory.create(context, EventManagerFactory.WAKEUP);
        // Kept in a field so release can remove this exact listener. Event names other than
        // wake-up and exit are ignored, so onASrAudio is never called from here.
        eventListener = (name, params, data, offset, length) -> {
            if (EventManagerFactory.EV_WAKEUP.equals(name)) {
                WakeUpResult result = WakeUpResult.parseJson(params);
                // True for any code other than 0, including the -1 left when the JSON had no error
                // field or could not be read.
                if (result.hasError()) {
                    listener.onError(result.getErrorCode(), result.getDesc(), result);
                } else {
                    listener.onSuccess(result.getWord(), result);
                }
            } else if (EventManagerFactory.EV_EXIT.equals(name)) {
                listener.onStop();
            }
        };
        wp.registerListener(eventListener);
    }

    public void start(Map<String, Object> params) {
        wp.send(EventManagerFactory.CMD_START, new JSONObject(params).toString(), null, 0, 0);
    }

    public void stop() {
        wp.send(EventManagerFactory.CMD_STOP, null, null, 0, 0);
    }

    public void release() {
        stop();
        wp.unregisterListener(eventListener);
    }
}
