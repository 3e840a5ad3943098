/*
 * Converts dp to px and back using the display density of the app's resources, rounding positive
 * results to the nearest int: 3dp at density 1.5 gives 4.5 + 0.5, which truncates to 5px.
 */
package com.rentedex.redpacket;

import com.rentedex.cmp.SpeechApp;

/**
 * 屏幕密度单位转换的工具类
 */
public class DensityUtil {
    public static int dip2px(float dpValue) {
        final float scale = SpeechApp.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

 public static int px2dip(float pxValue) {

  final float scale = SpeechApp.getInstance().getResources().getDisplayMetrics().density;

  return (int) (pxValue / scale + 0.5f);

 }

}
