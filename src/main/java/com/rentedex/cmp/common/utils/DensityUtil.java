/*
 * Converts dp to pixels with the system display density, rounding to the nearest pixel.
 */
package com.rentedex.cmp.common.utils;

import android.content.res.Resources;

public class DensityUtil {

    /**
     * dp 转 px（四舍五入）
     */
    public static int dip2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
