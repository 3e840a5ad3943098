/*
 * Opens the fixed cmp-app-access page in a stacked web view for a module ID. It packs the URL, a
 * StackPageInfo, the native-banner flag and the robot flag into intent extras and hands them to
 * CMPDecoupledUtil.startStackWebView.
 */
package com.rentedex.cmp.m3_base.utils;

import android.content.Context;
import android.content.Intent;

import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.m3_base.entity.StackPageInfo;

public class LaunchH5Util {

    public static void launch(Context context,String moduleId) {
        Intent intent = new Intent();

        LogUtils.json("wujie", () -> moduleId);
        StackPageInfo pageInfo = new StackPageInfo("http://cmp/v1.0.0/page/cmp-app-access.html", moduleId,
                "",true,true,false);

        intent.putExtra("url", "http://cmp/v1.0.0/page/cmp-app-access.html");
        intent.putExtra("useNativebanner", true);
        intent.putExtra("pageInfo",pageInfo);
        intent.putExtra("showrobort",false);

        CMPDecoupledUtil.startStackWebView(context,intent);
    }
    /**
     * Builds the same intent as the two-argument overload, except that the showrobort extra comes
     * from the caller instead of being fixed to false.
     */
    public static void launch(Context context,String moduleId,boolean showRobot) {
        Intent intent = new Intent();
        LogUtils.json("wujie", () -> moduleId);
        StackPageInfo pageInfo = new StackPageInfo("http://cmp/v1.0.0/page/cmp-app-access.html", moduleId,
                "",true,true,false);

        intent.putExtra("url", "http://cmp/v1.0.0/page/cmp-app-access.html");
        intent.putExtra("pageInfo",pageInfo);
        intent.putExtra("useNativebanner", true);
        intent.putExtra("showrobort",showRobot);

        CMPDecoupledUtil.startStackWebView(context,intent);
    }
}
