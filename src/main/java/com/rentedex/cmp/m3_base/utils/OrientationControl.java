/*
 * Sets an activity's requested orientation. The value "default" goes to a device-based rule, and
 * any other value goes to the parent OrientationUtil routing. Under that rule tablets are left
 * unrestricted and phones are kept portrait, unless the server info allows rotation and the caller
 * passes false.
 */
package com.rentedex.cmp.m3_base.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.rentedex.cmp.common.utils.DeviceUtils;
import com.rentedex.cmp.common.utils.OrientationUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;

public class OrientationControl extends OrientationUtil {

    /**
     * Only the literal "default" takes the local path, with isPortrait true, so a phone ends up
     * portrait whether or not rotation is allowed. Any other string, including null, goes to the
     * parent method.
     */
    public static void routeScreenOrientation(Activity activity, String screen_orientation) {
        if ("default".equals(screen_orientation)) {
            setOrientationByScreen(activity, true);
        } else {
            OrientationUtil.routeScreenOrientation(activity, screen_orientation);
        }
    }

    /**
     * 根据设备类型和服务器配置设置屏幕方向：平板不限制方向，手机在不允许旋转时固定竖屏
     *
     * @param activity
     * @param isPortrait 允许旋转时是否仍固定竖屏
     */
    public static void setOrientationByScreen(Activity activity, boolean isPortrait) {
        if (DeviceUtils.isPad(activity)) {
            // Each branch compares before setting, so setRequestedOrientation is called only when
            // the value would change.
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }

        } else {
            // Missing server info counts as rotation not allowed, so the phone falls to the
            // fixed-portrait branch.
            boolean allowSensor = ServerInfoManager.getServerInfo() != null && ServerInfoManager.getServerInfo().isAllowRotation();
            if (allowSensor) {
                // With rotation allowed and isPortrait false, the current orientation is left
                // untouched.
                if (isPortrait && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {
                if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

        }
    }

}
