/*
 * Decides whether the privacy agreement screen must be shown for the current user and records that
 * it was accepted. showPrivacyProtectionCheck opens PrivacyProtectionCheckActivity with the
 * callback set as its listener, or calls onError(null) when the screen is not needed. The decision
 * combines the current user's stored flag with the server's privacy view type. A one-time
 * migration marks every stored user of every stored server as having seen the agreement.
 */
package com.rentedex.cmp.ui;

import android.content.Context;
import android.content.Intent;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.utils.CMPSharedPreferenceUtil;

import java.util.Iterator;
import java.util.List;

public class PrivacyProtectionCheckUtil {

    public static void showPrivacyProtectionCheck(Context context, CMPResultCallback<Boolean> callback){
        // If the privacy screen is already on top, the callback is not invoked at all.
        if (BaseApplication.getInstance().getTopActivity() instanceof PrivacyProtectionCheckActivity) {
            return;
        }
        if (shouldShow()) {
            Intent intent = new Intent(context, PrivacyProtectionCheckActivity.class);
            PrivacyProtectionCheckActivity.Companion.setListener(callback);
            context.startActivity(intent);
        } else {
            // Callers receive onError with a null code when the screen is not needed.
            callback.onError(null);
        }

    }

    /** 是否需要显示隐私协议（判定为 没有勾选；并且隐私协议类型为 1 或无服务器信息）  */
    public static boolean shouldShow() {
        boolean notChecked = !CMPUserInfoManager.getUserInfo().isShowedPrivacyProtection();
        return notChecked && isTypeNew();
    }

    /** 隐私协议类型是否为 1（无服务器信息时也返回 true）  */
    public static boolean isTypeNew() {
        // No server info counts as the new type. Otherwise only a view type of exactly "1" does,
        // so null or "0" gives false.
        return ServerInfoManager.getServerInfo() == null || "1".equals(ServerInfoManager.getServerInfo().getPrivacyViewType());
    }

    /**
     * 首次更新到7.1sp1时，将已有用户标记为已显示隐私协议
     **/
    public static void updateExistsUserInfosBefore() {
        // The migration runs only when isFirst71sp1Update returns true.
        if (isFirst71sp1Update()){
            List<ServerInfo> serverList = ServerInfoManager.getServerInfoList();
            Iterator<ServerInfo> iterator = serverList.iterator();
            while (iterator.hasNext()){
                ServerInfo serverInfo = iterator.next();
                List<UserInfo> userList = CMPUserInfoManager.getUserInfoListByServerID(serverInfo.getServerID());
                for (UserInfo user : userList) {
                    user.setShowedPrivacyProtection(true);
                    CMPUserInfoManager.setUserInfo(user, false);
                }
            }
        }
    }

    private static boolean isFirst71sp1Update() {
        // Only servers passing versionCompare for V_7_1_SP1 are checked. For all others the method
        // returns false without touching the flag.
        if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1_SP1)) {
            // The flag is read before the key is saved again, so the returned value is the one
            // stored before this call.
            boolean isFirst = CMPSharedPreferenceUtil.getBooleanValue("isFirstUpdatePrivacy", false, false, false, true);
            CMPSharedPreferenceUtil.saveValue("isFirstUpdatePrivacy", false, false, false, false);
            return isFirst;
        }
        return false;
    }

    public static void setCheckedPrivacyProtection(){
        UserInfo userInfo = CMPUserInfoManager.getUserInfo();
        // Changes only the current user, unlike the migration above.
        userInfo.setShowedPrivacyProtection(true);
        CMPUserInfoManager.setUserInfo(userInfo);
    }
}
