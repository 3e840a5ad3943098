// Stand-in for the cloud speech-synthesis SDK (com.baidu.tts.client.SpeechSynthesizer). There is
// no synthesis service or audio output here: speak() plays nothing and only reports, on the main
// thread, the callbacks a finished utterance gives (synthesis start/finish, speech start, progress
// up to the text's length, speech finish), so the app's dialog goes on as after real speech.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "spd_speaker";
    public static final String PARAM_VOLUME = "spd_volume";
    public static final String PARAM_SPEED = "spd_speed";
    public static final String PARAM_PITCH = "spd_pitch";
    public static final String PARAM_MIX_MODE = "spd_mix_mode";
    public static final String MIX_MODE_DEFAULT = "MIX_MODE_DEFAULT";

    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private SpeechSynthesizerListener listener;
    private TtsMode mode;
    private int utterance;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
    }

    public int setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
        return 0;
    }

    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int initTts(TtsMode mode) {
        this.mode = mode;
        return 0;
    }

    /** Returns 0 when the text is taken, -1 before initTts or for empty text. */
    public int speak(String text) {
        if (mode == null || text == null || text.isEmpty()) {
            return -1;
        }
        final String id = String.valueOf(utterance++);
        final SpeechSynthesizerListener l = listener;
        final int length = text.length();
        handler.post(() -> {
            if (l == null || l != listener) {
                return;
            }
            l.onSynthesizeStart(id);
            l.onSynthesizeFinish(id);
            l.onSpeechStart(id);
            for (int i = 1; i <= length; i++) {
                l.onSpeechProgressChanged(id, i);
            }
            l.onSpeechFinish(id);
        });
        return 0;
    }

    public int stop() {
        handler.removeCallbacksAndMessages(null);
        return 0;
    }

    public void release() {
        stop();
        listener = null;
        mode = null;
        synchronized (SpeechSynthesizer.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
