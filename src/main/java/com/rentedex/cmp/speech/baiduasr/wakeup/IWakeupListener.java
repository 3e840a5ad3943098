/*
 * Callbacks MyWakeup calls for a heard word, an error and exit; it never calls onASrAudio.
 */
package com.rentedex.cmp.speech.baiduasr.wakeup;

/**
 * Callbacks of a wake-up session.
 */
public interface IWakeupListener {

    void onSuccess(String word, WakeUpResult result);

    void onStop();

    void onError(int errorCode, String errorMessage, WakeUpResult result);

    void onASrAudio(byte[] data, int offset, int length);
}
