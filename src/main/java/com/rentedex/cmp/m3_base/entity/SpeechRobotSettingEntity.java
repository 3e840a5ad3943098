/*
 * A read-only snapshot of the speech robot settings: every value is fixed in the constructor and
 * exposed only through getters.
 */
package com.rentedex.cmp.m3_base.entity;

/**
 * 语音机器人设置：开关、悬浮球显示、自动唤醒和工作时间（HH:mm）
 */
public class SpeechRobotSettingEntity {

    private boolean onOff;
    private boolean onShow;
    private boolean autoAwake;
    private String startTime;
    private String endTime;

    /**
     * The times are kept as the strings passed in. Nothing here parses or checks the HH:mm format,
     * so an empty or malformed value is returned unchanged.
     */
    public SpeechRobotSettingEntity(boolean onOff, boolean onShow, boolean autoAwake, String startTime, String endTime) {
        this.onOff = onOff;
        this.onShow = onShow;
        this.autoAwake = autoAwake;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public boolean isOnOff() {
        return onOff;
    }

    public boolean isOnShow() {
        return onShow;
    }

    public boolean isAutoAwake() {
        return autoAwake;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
