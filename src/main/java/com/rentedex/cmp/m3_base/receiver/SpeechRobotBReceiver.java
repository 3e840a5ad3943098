/*
 * Dispatches speech robot broadcasts to the registered listeners according to the intent's type
 * extra. Login, logout, setting update, and offline contacts start and finish each call one
 * listener method. Listeners live in a copy-on-write list, so they can be added while a broadcast
 * is being dispatched.
 */
package com.rentedex.cmp.m3_base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentedex.cmp.m3_base.entity.SpeechRobotSettingEntity;
import com.rentedex.cmp.m3_base.utils.SpeechRobotSettingUtile;
import com.rentedex.cmp.m3_base.utils.SpeechRobotUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 接收 SpeechRobotUtil 发出的登录、退出、机器人设置更新和离线通讯录下载开始/结束广播，转给注册的监听
 */
public class SpeechRobotBReceiver extends BroadcastReceiver {

    /**
     * Iteration in onReceive works on a snapshot of this list, so a listener added or removed
     * during dispatch does not break the loop.
     */
    private final List<OnSpeechRobotSettingListener> onSpeechRobotSettingListeners = new CopyOnWriteArrayList<>();

    public void addOnSpeechRobotSettingListener(OnSpeechRobotSettingListener listener) {
        // Null and already-registered listeners are ignored, so each listener is called at most
        // once per broadcast.
        if (listener != null && !onSpeechRobotSettingListeners.contains(listener)) {
            onSpeechRobotSettingListeners.add(listener);
        }
    }

    /**
     * Returns the live list, so callers can remove listeners through it.
     */
    public List<OnSpeechRobotSettingListener> getOnSpeechRobotSettingListeners() {
        return onSpeechRobotSettingListeners;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(SpeechRobotUtil.C_sType_Key);
        if (type == null) {
            return;
        }
        // The setting is read once, and only for update broadcasts. The same object, possibly
        // null, goes to every listener; other types, or an unknown type, pass null and never use
        // it.
        SpeechRobotSettingEntity setting = SpeechRobotUtil.C_sType_Update.equals(type) ? SpeechRobotSettingUtile.getSpeechRobotSetting() : null;
        for (OnSpeechRobotSettingListener listener : onSpeechRobotSettingListeners) {
            switch (type) {
                case SpeechRobotUtil.C_sType_LoginIn:
                    listener.loginIn();
                    break;
                case SpeechRobotUtil.C_sType_LoginOut:
                    listener.loginOut();
                    break;
                case SpeechRobotUtil.C_sType_Update:
                    listener.onSettingChange(setting);
                    break;
                case SpeechRobotUtil.C_sType_OffContactsStart:
                    listener.offContactsStart();
                    break;
                case SpeechRobotUtil.C_sType_OffContactsComplie:
                    listener.offContactsComplie();
                    break;
                default:
                    break;
            }
        }
    }

    public interface OnSpeechRobotSettingListener {
        void loginIn();

        void loginOut();

        void onSettingChange(SpeechRobotSettingEntity setting);

        void offContactsStart();

        void offContactsComplie();
    }
}
