/*
 * Holds three string key constants; the NEED_WAKE_UP value is camelCase while the other two are
 * snake_case.
 */
package com.rentedex.cmp.speech.data.constant;

public class SpeechStorageKey {
    public static final String IN_SPEECH_ACTIVITY = "in_speech_activity";
    /**
     * 是否静默模式
     */
    public static final String SPEECH_IS_SILENCE = "speech_is_silence";

    /**
     * 是否需要唤醒
     */
    public static final String NEED_WAKE_UP = "needWakeUp";
}
