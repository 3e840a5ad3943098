/*
 * Shows the common-app guide dialog once per stored "guide_common" flag. It is shown only outside
 * the pad layout, and only when a static tab setting exists with apps shown. The flag is saved
 * right after show is requested, and the show judge holds the dialog back while an update download
 * is running.
 */
package com.rentedex.cmp.ui.main.utile;

import com.rentedex.cmp.m3_base.utils.CMPSharedPreferenceUtil;
import com.rentedex.cmp.manager.updateapp.CMPCheckUpdate;
import com.rentedex.cmp.ui.adapter.TabHelper;
import com.rentedex.cmp.ui.main.MainActivity;
import com.rentedex.cmp.ui.main.dialog.CommonAppGuide;

public class GuideUtil {

    public static void showCommonAppGuide(MainActivity activity) {
        // 静态底部导航模式下或平板模式下不显示，静态底部导航是个null 很大可能是pad模式
        if (!TabHelper.isPadLayout(activity) && NavBarUtile.staticTabSetting != null && NavBarUtile.staticTabSetting.isShowApps() && !CMPSharedPreferenceUtil.getBooleanValue("guide_common")) {
            new CommonAppGuide(activity).setShowJudge(() -> !CMPCheckUpdate.isDownloading()).show(9997);
            CMPSharedPreferenceUtil.saveValue("guide_common", true);
        }
    }
}
