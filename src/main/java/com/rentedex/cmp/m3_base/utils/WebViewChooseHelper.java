/*
 * Decides whether Cordova should use the Crosswalk web view. It stores the choice in
 * CordovaWebViewImpl.isCrosswalk and in shared preferences under "curIsCrossWalk", and reports
 * whether the choice changed.
 */
package com.rentedex.cmp.m3_base.utils;

import android.os.Build;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.SharedPreferencesUtils;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;

import org.apache.cordova.CordovaWebViewImpl;

public class WebViewChooseHelper {
    public static boolean chooseWebViewType() {

        boolean oldValue = CordovaWebViewImpl.isCrosswalk.get();

        boolean isNeedCrossWalk = false;
        // 根据服务器版本和系统版本决定是否使用crosswalk内核
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();


        // Crosswalk is wanted when server info exists and versionCompare against V_7_1_SP1 is
        // false, or when the system is older than Android N.
        if ((serverInfo != null && !ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1_SP1)) || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

            isNeedCrossWalk = !(inBlackList());
        } else {
            isNeedCrossWalk = false;
        }
        CordovaWebViewImpl.isCrosswalk.set(isNeedCrossWalk);
        new SharedPreferencesUtils(BaseApplication.getInstance()).putBooleanValue("curIsCrossWalk", CordovaWebViewImpl.isCrosswalk.get());
        // Returns true only when the new value differs from the one read on entry.
        if (oldValue != CordovaWebViewImpl.isCrosswalk.get()) {
            return true;
        }
        return false;
    }

    private static boolean inBlackList() {
        return false;
    }
}
