/*
 * Builds the fixed start parameters for MyWakeup: the wake phrase, with audio data turned off.
 */
package com.rentedex.cmp.speech.baiduasr.wakeup;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Start parameters of a wake-up session.
 */
public class WakeupParams {
    public static final String WORDS = "kws-words";

    public WakeupParams(Context context) {
    }

    public Map<String, Object> fetch() {
        Map<String, Object> params = new HashMap<>();
        // This phrase is what triggers onSuccess; the same value is returned on every call.
        params.put(WORDS, "小致小致");
        params.put("accept-audio-data", false);
        return params;
    }
}
