/*
 * Keeps the speech robot setting in a static field, loaded from SpeechRobotSettingUtile on first
 * access. resetSpeechRobotSetting reloads it after a change. If the loader returns null, every
 * call loads again.
 */
package com.rentedex.cmp.speech.data.manager;

import com.rentedex.cmp.m3_base.entity.SpeechRobotSettingEntity;
import com.rentedex.cmp.m3_base.utils.SpeechRobotSettingUtile;

public class SpeechRobotSettingManager {
    private static SpeechRobotSettingEntity speechRobotSetting;

    public static SpeechRobotSettingEntity getSpeechRobotSetting() {
        if (speechRobotSetting != null) {
            return speechRobotSetting;
        }
        speechRobotSetting = SpeechRobotSettingUtile.getSpeechRobotSetting();
        return speechRobotSetting;
    }

    public static void resetSpeechRobotSetting() {
        speechRobotSetting = SpeechRobotSettingUtile.getSpeechRobotSetting();
    }
}
