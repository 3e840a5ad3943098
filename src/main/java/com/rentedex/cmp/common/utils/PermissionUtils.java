/*
 * Checks for the draw-over-other-apps (overlay) permission and opens this app's settings pages.
 * From Android M the check uses Settings.canDrawOverlays with the application context, and the
 * request opens the overlay settings for this package. Earlier versions report the permission as
 * granted and fall back to the app details page.
 */
package com.rentedex.cmp.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.rentedex.cmp.common.base.BaseApplication;

public class PermissionUtils {

    /**
     * 是否有悬浮窗权限（Android 6.0 以下默认有）
     */
    public static boolean checkFloatWindowPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(BaseApplication.getInstance());
    }

    /**
     * 提示 tip 并打开本应用的悬浮窗权限设置页
     */
    public static void tryJumpToPermissonPage(Activity activity, String tip) {
        // A null or empty tip skips the toast; the settings page opens either way.
        if (tip != null && !tip.isEmpty()) {
            Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
        }
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
        } else {
            intent = appDetailsIntent(activity);
        }
        activity.startActivity(intent);
    }

    /**
     * 打开本应用的系统设置页
     */
    public static void appSetting(Activity activity) {
        activity.startActivity(appDetailsIntent(activity));
    }

    private static Intent appDetailsIntent(Activity activity) {
        // Uri.fromParts builds package:<name>, which tells the settings screen which app's page to
        // show.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
    }
}
