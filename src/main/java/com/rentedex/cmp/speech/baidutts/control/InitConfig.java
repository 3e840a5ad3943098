/*
 * Holds, in final fields, everything MySyntherizer needs to set up the synthesizer: the app id,
 * the key pair, the mode, the voice, extra parameters and the listener. Each value is stored as
 * given, without checks.
 */
package com.rentedex.cmp.speech.baidutts.control;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

/**
 * What the synthesizer is set up with: the app's keys, the mode, the voice, the parameters and the
 * listener.
 */
public class InitConfig {
    private final String appId;
    private final String appKey;
    private final String secretKey;
    private final TtsMode ttsMode;
    private final String offlineVoice;
    /**
     * MySyntherizer passes each entry to the engine with setParam before initTts, so this map must
     * not be null. An empty map sets no parameters.
     */
    private final Map<String, String> params;
    /**
     * Receives the engine's callbacks. TtsSimpleListener can serve as a base so only the needed
     * events are overridden.
     */
    private final SpeechSynthesizerListener listener;

    public InitConfig(String appId, String appKey, String secretKey, TtsMode ttsMode,
                      String offlineVoice, Map<String, String> params, SpeechSynthesizerListener listener) {
        this.appId = appId;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.ttsMode = ttsMode;
        this.offlineVoice = offlineVoice;
        this.params = params;
        this.listener = listener;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public TtsMode getTtsMode() {
        return ttsMode;
    }

    public String getOfflineVoice() {
        return offlineVoice;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public SpeechSynthesizerListener getListener() {
        return listener;
    }
}
