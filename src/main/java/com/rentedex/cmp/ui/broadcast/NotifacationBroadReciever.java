/*
 * Receives a broadcast carrying a text extra and shows it as a top toast on the activity that
 * BaseApplication reports as topmost. Nothing is shown when there is no top activity or the extra
 * is missing.
 */
package com.rentedex.cmp.ui.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.utiles.toast.ToastUtils;

/**
 * 顶部提示的广播（action "com.rentedex.cmp.notifacation"）：在当前界面上显示广播带来的提示文字
 */
public class NotifacationBroadReciever extends BroadcastReceiver {
    public static final String C_sNotifacationBroad_Content = "notifacation_content";

    @Override
    public void onReceive(Context context, Intent intent) {
        Activity activity = BaseApplication.getInstance().getTopActivity();
        String content = intent.getStringExtra(C_sNotifacationBroad_Content);
        // Both checks are needed: the broadcast can arrive with no activity in front or with no
        // content extra.
        if (activity != null && content != null) {
            ToastUtils.showTopToast(activity, content);
        }
    }
}
