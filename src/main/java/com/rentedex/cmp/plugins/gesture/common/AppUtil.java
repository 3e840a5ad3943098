/*
 * Returns the display size in pixels as {widthPixels, heightPixels}, read from the context's
 * resources' display metrics.
 */
package com.rentedex.cmp.plugins.gesture.common;

import android.content.Context;
import android.util.DisplayMetrics;

public class AppUtil {

    /**
     * 获取屏幕尺寸: {width, height} in pixels.
     */
    public static int[] getScreenDispaly(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
