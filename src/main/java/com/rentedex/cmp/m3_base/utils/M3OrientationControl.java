/*
 * Picks the requested screen orientation for an Activity from three inputs: the device type, the
 * server's allow-rotation flag and the page URL. Tablets are set to unspecified, and phones are
 * locked to portrait unless the server allows rotation. When rotation is allowed, setOrientation
 * follows the cmp_orientation URL parameter and, if it is absent, falls back to a whitelist of app
 * URLs that is loaded once from a config file into static fields. Every setRequestedOrientation
 * call is guarded by a comparison with the current value, so it only runs when the orientation
 * actually changes.
 */
package com.rentedex.cmp.m3_base.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.DeviceUtils;
import com.rentedex.cmp.common.utils.FileUtils;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.entity.BarInfo;
import com.rentedex.cmp.m3_base.manager.MAppManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**屏幕横竖屏控制类*/
public class M3OrientationControl extends OrientationControl{
    /**
     * Holds app URLs from MAppManager.getAppUrl. It stays null until the config is read, and
     * remains null if the file or its array is missing.
     */
    private static Set<String> whiteList ; //横屏白名单
    /**
     * This flag is set before the read is attempted, so the config is tried at most once per
     * process, even when reading fails.
     */
    private static boolean readWhiteList;
    /**获取 bar 配置*/
    public static int handlerNativebanner(String url) {
        // Returns -1 when useNativebanner is absent or empty, 1 only for the exact value "1", and
        // 0 for anything else; for example "true" gives 0.
        int isShowNativebanner = -1; //未设置
        String isNativebanner = Uri.parse(url).getQueryParameter("useNativebanner");
        if (TextUtils.isEmpty(isNativebanner)) {
            isShowNativebanner = -1; //为空的时候 为未设置
        } else {
            if ("1".equals(isNativebanner)){
                isShowNativebanner = 1;
            }else {
                isShowNativebanner = 0;
            }
        }
        return isShowNativebanner;
    }

    /**把设置转屏统一判断 通过后台配置判断*/
    public static void handlerTabBar (BarInfo barInfo, Activity context) {
        // This method only handles the tablet case and the rotation-not-allowed case. When the
        // server allows rotation, it leaves the current orientation unchanged.
        if (barInfo == null ) return;
        if (!AndroidUtil.isActive(context)) return;
        if (DeviceUtils.isPad(context)){
            if (context.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED){
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
            return;
        }
        boolean isServerAllow = ServerInfoManager.getServerInfo() != null && ServerInfoManager.getServerInfo().isAllowRotation();
        if (isServerAllow){
        }else {
            if (context.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            return;
        }
    }

    /**设置横竖屏幕状态*/
    public static void setOrientation(Activity context, String url) {
        if (DeviceUtils.isPad(context)){
            if (context.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
            return;
        }
        // Missing server info is treated as rotation not allowed, so the phone is locked to
        // portrait.
        boolean isServerAllow = ServerInfoManager.getServerInfo() != null && ServerInfoManager.getServerInfo().isAllowRotation();
        if (isServerAllow){
        }else {
            if (context.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            return;
        }
        // The parameter values checked are "landscape", "auto" and "portrait". Any other value, or
        // no value at all, falls through to the whitelist check.
        String orientation = Uri.parse(url).getQueryParameter("cmp_orientation");
        if ("landscape".equals(orientation)){
            if (context.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            return;
        }
        if("auto".equals(orientation)){
            if (context.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED){
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
            return;
        }
        if("portrait".equals(orientation)){
            if (context.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            return;

        }
        //白名单功能
        if (!readWhiteList) {
            readWhiteList = true;
            try {
                // The first seven characters of the mapped config URL are dropped to get the path
                // handed to readFile. Any read or parse failure is swallowed, and whiteList is
                // left as it was.
                StringBuilder response = FileUtils.readFile(UrlInterceptParserUtil.ReplaceLoadUrl("http://cmp/v1.0.0/cmp-native-config.json").substring(7),"UTF-8");
                if (response != null) {
                    final JSONObject obj = new JSONObject(response.toString());
                    JSONArray jsonArray = obj.optJSONArray("whiteListForOpenPhoneOrientation");
                    if (jsonArray != null) {
                        // The set is assigned before the loop, so if a later entry fails, for
                        // example a non-string element that makes the cast throw, the entries
                        // added before it are kept.
                        whiteList = new HashSet<>();
                        for(int i = 0 ; i < jsonArray.length(); i++){
                            String appId = (String) jsonArray.get(i);
                            whiteList.add(MAppManager.getAppUrl(appId));
                        }
                    }

                }
            }catch (Exception e) {
            }
        }
        if (whiteList != null && whiteList.size() > 0) {
            Iterator<String> iterator = whiteList.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                // A page matches when its URL contains a whitelisted app URL as a substring. The
                // first match unlocks rotation, and if nothing matches the orientation is left as
                // it is.
                if (url.contains(next)) {
                    if (context.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED){
                        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                    return;
                }
            }
        }
    }
}
