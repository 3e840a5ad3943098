/*
 * Implements every synthesizer listener callback as an empty method. A listener can extend it and
 * override only the events it needs, such as onError or onSpeechFinish.
 */
package com.rentedex.cmp.speech.baidutts;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

/**
 * Empty synthesizer listener, so a listener overrides only the callbacks it needs.
 */
public class TtsSimpleListener implements SpeechSynthesizerListener {

    @Override
    public void onSynthesizeStart(String utteranceId) {
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
    }

    @Override
    public void onSpeechStart(String utteranceId) {
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
    }

    /**
     * Synthesis errors are dropped silently unless a subclass overrides this method.
     */
    @Override
    public void onError(String utteranceId, SpeechError error) {
    }
}
