/*
 * Empty adapter for SpeechListener: every callback does nothing. A subclass can override only the
 * speech events it needs, such as results, state, volume, start and end of speech, wake-up or
 * errors.
 */
package com.rentedex.cmp.speech.domain.impl;

import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse;
import com.rentedex.cmp.speech.domain.myinterface.SpeechListener;

public class SimpleSpeechListener implements SpeechListener {

    @Override
    public void resultDate(String text, boolean isLast) {

    }

    @Override
    public void resultUnitData(CommunicateResponse communicateResponse, boolean isLast) {

    }

    @Override
    public void state(int s) {

    }

    @Override
    public void onVolumeChanged(int volume, byte[] bytes) {

    }

    @Override
    public void onBeginOfSpeech() {

    }

    @Override
    public void onEndOfSpeech() {

    }

    @Override
    public void isWeakUp(boolean isWeakUp) {

    }

    @Override
    public void onError(String error) {

    }
}
