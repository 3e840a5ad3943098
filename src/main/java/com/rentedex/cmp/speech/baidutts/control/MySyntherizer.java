/*
 * Sets up the SDK's synthesizer from an InitConfig and forwards speak and stop to it. After
 * release, both return -1.
 */
package com.rentedex.cmp.speech.baidutts.control;

import android.content.Context;
import android.os.Handler;

import com.baidu.tts.client.SpeechSynthesizer;

import java.util.Map;

/**
 * Sets up the SDK's synthesizer from an InitConfig and speaks through it.
 */
public class MySyntherizer {
    private SpeechSynthesizer synthesizer;

    public MySyntherizer(Context context, InitConfig config, Handler mainHandler) {
        synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(context);
        synthesizer.setSpeechSynthesizerListener(config.getListener());
        synthesizer.setAppId(config.getAppId());
        synthesizer.setApiKey(config.getAppKey(), config.getSecretKey());
        for (Map.Entry<String, String> e : config.getParams().entrySet()) {
            synthesizer.setParam(e.getKey(), e.getValue());
        }
        // Called last, so the context, listener, keys and parameters are all in place before the
        // engine starts in the chosen mode.
        synthesizer.initTts(config.getTtsMode());
    }

    public int speak(String text) {
        // -1 marks a released wrapper; otherwise the engine's own return code is passed back.
        return synthesizer == null ? -1 : synthesizer.speak(text);
    }

    public int stop() {
        return synthesizer == null ? -1 : synthesizer.stop();
    }

    public void release() {
        if (synthesizer != null) {
            synthesizer.release();
            // Nulling the field makes later speak and stop calls return -1, and a second release
            // do nothing.
            synthesizer = null;
        }
    }
}
