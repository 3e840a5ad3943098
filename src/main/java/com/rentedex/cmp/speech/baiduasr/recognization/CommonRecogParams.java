package com.rentedex.cmp.speech.baiduasr.recognization;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Start parameters of a recognition session: the defaults, overridden by the settings of the same
 * name stored in the given preferences.
 */
public class CommonRecogParams {
    /** Milliseconds of silence that end a sentence; 0 keeps listening (long speech). */
    public static final String VAD_ENDPOINT_TIMEOUT = "vad.endpoint-timeout";
    public static final String ACCEPT_AUDIO_VOLUME = "accept-audio-volume";
    public static final String PID = "pid";

    private final Map<String, Object> defaults = new HashMap<>();

    public CommonRecogParams(Context context) {
        defaults.put(ACCEPT_AUDIO_VOLUME, true);
        defaults.put(VAD_ENDPOINT_TIMEOUT, 800);
        defaults.put(PID, 1537);
    }

    public Map<String, Object> fetch(SharedPreferences sp) {
        Map<String, Object> map = new HashMap<>(defaults);
        if (sp != null) {
            for (String key : defaults.keySet()) {
                Object v = sp.getAll().get(key);
                if (v != null) {
                    map.put(key, v);
                }
            }
        }
        return map;
    }
}
