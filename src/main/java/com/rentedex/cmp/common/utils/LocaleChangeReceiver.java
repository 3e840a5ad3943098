/*
 * On ACTION_LOCALE_CHANGED, recreates each activity in the application's activity stack that is
 * not already finishing, so it reloads its resources in the new language.
 */
package com.rentedex.cmp.common.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentedex.cmp.common.base.BaseApplication;

/**
 * 系统语言变化时重建已打开的页面，让界面使用新的语言资源
 */
public class LocaleChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored.
        if (!Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            return;
        }
        for (Activity activity : BaseApplication.getInstance().getActivityStack()) {
            // Finishing activities are being torn down already, so they are skipped.
            if (!activity.isFinishing()) {
                activity.recreate();
            }
        }
    }
}
