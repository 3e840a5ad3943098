/*
 * Helpers for the speech assistant: they show or hide the floating robot and start wake-word
 * listening through broadcasts, and ask for the microphone before auto wake-up. They also choose
 * between two speech activities by the server-reported assistant version. Several methods read or
 * reset static state held in SpeechAuthManager, InvokeUtil and SmartMessageManager, so results
 * depend on what those have loaded, and logOutClear resets that state at logout. Smaller helpers
 * detect dual SIM phones and test whether the time of day lies in a duty window.
 */
package com.rentedex.cmp.speech.domain.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.zenberix.AndPermission;
import com.zenberix.PermissionListener;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.entity.SpeechRobotSettingEntity;
import com.rentedex.cmp.m3_base.utils.SpeechRobotSettingUtile;
import com.rentedex.cmp.m3_base.xiaozi.receiver.SpeechOffTimeBrodcast;
import com.rentedex.cmp.speech.data.manager.SmartMessageManager;
import com.rentedex.cmp.speech.data.manager.SpeechAuthManager;
import com.rentedex.cmp.speech.data.model.XzInfoManager;
import com.rentedex.cmp.speech.domain.engine.SmartEngine;
import com.rentedex.cmp.speech.ui.activity.speech.SpeechActivity;
import com.rentedex.cmp.speech.ui.activity.speechnew.SpeechNewActivity;
import com.rentedex.cmp.speech.ui.service.SpeechMyServerOpen;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 小致工具类
 */

public class XiaoZhiUtil {

    /**
     * Sends the SPEECH_OFF broadcast with the stored show-robot setting; with no stored setting
     * the robot is reported as hidden.
     */
    public static void showRobot(Context context) {
        //判断是否显示小致
        Intent intent = new Intent(SpeechOffTimeBrodcast.SPEECH_OFF);

        SpeechRobotSettingEntity speechRobotSetting = SpeechRobotSettingUtile.getSpeechRobotSetting();
        intent.putExtra("isshow", speechRobotSetting != null ? speechRobotSetting.isOnShow() : false);
        context.sendBroadcast(intent);
    }

    public static void hideRobot(Context context) {
        //隐藏小致
        Intent intent = new Intent(SpeechOffTimeBrodcast.SPEECH_OFF);
        // Same action as showRobot but the flag is always false, so receivers hide the robot
        // whatever the settings say.
        intent.putExtra("isshow", false);
        context.sendBroadcast(intent);
    }

    public static void stopWeakUp(Context context) {
        // Unlike startWeakUp, this stops the wake-up service by a direct call rather than a
        // broadcast.
        SpeechMyServerOpen.stopWeakUpServer();
    }


    /**
     * 开启唤醒
     */
    public static void startWeakUp(Context context) {
        // Broadcast with action "WEAKUP" and extra weakup=true; receivers registered for that
        // action start listening.
        Intent intent = new Intent();
        intent.setAction("WEAKUP");
        intent.putExtra("weakup", true);
        context.sendBroadcast(intent);
    }

    /**
     * 动态申请录音权限
     */
    public static void CheckPerAndWeakUp(final Activity activity) {
        //判断是否开启自动唤醒，如果开启检查权限；关闭还处理其他的请求
        SpeechRobotSettingEntity speechRobotSetting = SpeechRobotSettingUtile.getSpeechRobotSetting();

        // RECORD_AUDIO is requested (request code 120) only when auto wake-up is enabled; the
        // rationale callback resumes at once, so no explanation is shown before the system prompt.
        if (speechRobotSetting != null && speechRobotSetting.isAutoAwake()) {
            AndPermission.with(BaseApplication.getInstance())
                    .requestCode(120)
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .rationale(
                            (requestCode, rationale) -> rationale.resume()
                    )
                    .callback(new PermissionListener() {

                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                            // Both outcomes set the smart pop-up flag, which autoRefreshSmartMsg
                            // requires; on success wake-up starts through the broadcast.
                            InvokeUtil.setShowSmartPOP(true);
                            XiaoZhiUtil.startWeakUp(activity);
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            InvokeUtil.setShowSmartPOP(true);
                            // On denial, a settings dialog tells the user the microphone may be
                            // blocked by a disabled recording permission.
                            AndPermission.defaultSettingDialog(activity)
                                    .setContent("麦克风没有声音，可能是录音权限被禁，请尝试去设置")
                                    .show();
                        }
                    }).start();
        } else {
            // Without auto wake-up, the message ticket is fetched unless a download is in
            // progress.
            if (!InvokeUtil.isDownloading()) {
                SpeechAuthManager.getMessageTicket();
            }
        }
    }

    /**
     * 判断手机是否是双卡手机
     */
    public static boolean is2Sim(Context context) {
        boolean is2Sim = false;
        // SubscriptionManager.from needs API 22. Older devices, a missing READ_PHONE_STATE grant,
        // a null list or any exception all give false, and only more than one active subscription
        // gives true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SubscriptionManager subManager = SubscriptionManager.from(context);
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
                @SuppressLint("MissingPermission") List<SubscriptionInfo> activeSubscriptionInfoList = subManager.getActiveSubscriptionInfoList();

                if (activeSubscriptionInfoList != null) {
                    is2Sim = activeSubscriptionInfoList.size() > 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return is2Sim;
    }

    /**
     * 计算当前时间是否在值班时间内
     *
     * @param dutystart 值班开始时间（HH:mm）
     * @param dutyend   值班结束时间（HH:mm）
     */
    public static boolean isBetweenTime(String dutystart, String dutyend) {
        boolean result = false;

        // Both ends and the present are parsed as "HH:mm" on the same base day, so only time of
        // day counts and seconds are dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        try {

            Date dutyStart = sdf.parse(dutystart);//值班开始时间
            Date dutyEnd = sdf.parse(dutyend);//值班结束时间

            Date currentTime = sdf.parse(sdf.format(new Date()));//当前时间

            // A start later than the end means the window spans midnight: with 22:00 to 06:00,
            // 23:10 and 05:00 are inside and 12:00 is not.
            if (dutyStart.after(dutyEnd)) {
                result = !currentTime.before(dutyStart) || !currentTime.after(dutyEnd);
            } else if (currentTime.after(dutyStart) || currentTime.equals(dutyStart)) {
                if (currentTime.before(dutyEnd) || currentTime.equals(dutyEnd)) {
                    result = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 自动转纵向URL
     */
    static public String setScreenAuto(String url) {
        return M3UrlUtile.getM3LocalUrl(url, 4);
    }

    /**
     * 刷新智能通知
     */
    private static int count;

    public static void autoRefreshSmartMsg() {
        // Refreshing needs no download in progress, the smart pop-up flag set and service code
        // 1000.
        if (!InvokeUtil.isDownloading() && InvokeUtil.showSmartPop()) {
            //服务正常且不是第一次调用时才刷新
            if (SpeechAuthManager.xzServiceDada.getCode() == 1000) {
                // count grows only when all those checks pass, so the first qualifying call is
                // skipped and each later one starts auto refresh.
                if (count++ > 0) {
                    SmartMessageManager.getInstance().initAutoRefresh();
                }
            }
        }
    }

    /**
     * 退出清除小致
     */
    public static void logOutClear() {
        // Drops the cached message config and assistant info, marks the app as not downloaded, and
        // resets the password-check count to 0 with its flag false.
        SpeechAuthManager.messageConfig = null;
        XzInfoManager.clearXzInfo();
        //退出登录清空下载状态
        SmartMessageManager.setAppDownLoaded(false);
        InvokeUtil.setHasCheckPwdAndCount(0, false);
    }

    /**
     * 跳转小智
     */
    public static Intent getIntentToSpeech(Context context) {
        // Version 2.2 or above opens SpeechNewActivity; anything lower opens SpeechActivity.
        if (isNewXiaozi()) {
            return new Intent(context, SpeechNewActivity.class);
        }
        return new Intent(context, SpeechActivity.class);
    }

    /**
     * 是否是新版小致
     */
    public static boolean isNewXiaozi() {
        // Requires xzServiceDada with its nested data and config already loaded, since the getter
        // chain is read without checks.
        String xiaozVersion = SpeechAuthManager.xzServiceDada.getXzData().getxZconfig().getXiaozVersion();
        // Versions are compared part by part as numbers, and at or above "2.2" the new speech activity is used.
        if (ServerInfoManager.compareVersion(xiaozVersion, "2.2") >= 0) {
            return true;
        }
        return false;
    }

    /**
     * 上一个场景是否为单选场景
     */
    public static boolean isSingleChooseScence() {
        // The four scene names below count as single-choice; any other last scene, null included,
        // gives false.
        String lastScence = SmartEngine.getInstance(BaseApplication.getInstance()).getLastScene();
        if ("callPhone".equals(lastScence)
                || "sendTo".equals(lastScence)
                || "findUser".equals(lastScence)
                || "im".equals(lastScence)) {
            return true;
        }
        return false;
    }
}
