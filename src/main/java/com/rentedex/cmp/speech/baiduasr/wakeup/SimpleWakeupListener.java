package com.rentedex.cmp.speech.baiduasr.wakeup;

import android.util.Log;

/**
 * IWakeupListener that only logs, so a listener overrides only the callbacks it needs.
 */
public class SimpleWakeupListener implements IWakeupListener {
    private static final String TAG = "SimpleWakeupListener";

    @Override
    public void onSuccess(String word, WakeUpResult result) {
        Log.i(TAG, "wake-up word: " + word);
    }

    @Override
    public void onStop() {
        Log.i(TAG, "wake-up stopped");
    }

    @Override
    public void onError(int errorCode, String errorMessage, WakeUpResult result) {
        Log.i(TAG, "wake-up error " + errorCode + ": " + errorMessage);
    }

    @Override
    public void onASrAudio(byte[] data, int offset, int length) {
    }
}
