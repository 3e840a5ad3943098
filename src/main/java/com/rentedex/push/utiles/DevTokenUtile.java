/*
 * Reads push-service credentials from the app's manifest `<meta-data>` entries. Each public getter
 * passes one fixed key to getMetaValue and returns the result, and all but the last also write the
 * value to the info log. getMetaValue reads the app's own ApplicationInfo and returns null if the
 * context or key is null, there is no metaData bundle, the key is absent, or the package lookup
 * fails.
 */
package com.rentedex.push.utiles;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.rentedex.cmp.common.utils.LogUtils;

public class DevTokenUtile {
    /**
     * Each key must match the android:name of a `<meta-data>` entry under `<application>` exactly,
     * because getMetaValue looks it up as written.
     */
    public static final String C_sXiaomi_AppID   ="xiaomi_appid";
    public static final String C_sXiaomi_APPTOKEN="xiaomi_apptoken";
    public static final String C_sHuawei_APPID   ="huawei_appid";
    public static final String C_sBaidu_APIKEY   ="baidu_apikey";
    public static final String C_sOPPO_APPKEY    ="oppo_appkey";
    public static final String C_sOPPO_APPSEC    ="oppo_appsecret";
    /**
     * Returns null when the entry is missing, and logs the value, or "null", before returning it.
     */
    public static String getXiaomiAppID(Context context) {
        String meta  = getMetaValue(context, C_sXiaomi_AppID);
        LogUtils.i("C_sXiaomi_AppID==========  "+meta);
        return meta;
    }
    public static String getXiaomiToken(Context context)  {
        String meta  = getMetaValue(context,C_sXiaomi_APPTOKEN);
        LogUtils.i("C_sXiaomi_APPTOKEN==========  "+meta);
        return meta;
    }

    public static  String getHuaWeiAppID(Context context)  {
        String meta  = getMetaValue(context,C_sHuawei_APPID);
        LogUtils.i("C_sHuawei_APPID==========  "+meta);
        return meta;

    }

    public static  String getBaiduApiKey(Context context)  {
        String meta  = getMetaValue(context,C_sBaidu_APIKEY);
        LogUtils.i("C_sBaidu_APIKEY==========  "+meta);
        return meta;
    }

    public static String getOPPOAppKey(Context context){
        String meta  = getMetaValue(context,C_sOPPO_APPKEY);
        LogUtils.i("C_sBaidu_APIKEY==========  "+meta);
        return meta;
    }
    /**
     * Unlike the other getters, this one returns the value without logging it.
     */
    public static String getOPPOAppSecret(Context context){
        return getMetaValue(context,C_sOPPO_APPSEC);
    }
    private static String getMetaValue(Context context, String name) {
        if ((context==null)||(name==null)){
            return null;
        }
        String value = null;
        try {
            // Looks up the package that owns the given context. GET_META_DATA is required, or
            // appInfo.metaData would be null.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = null;
            if (appInfo!=null){
                bundle = appInfo.metaData;
            }
            if (bundle != null) {
                // getString returns null when the stored value is not a String, and a purely
                // numeric android:value is stored as a number, so such an entry reads as null
                // here.
                value = bundle.getString(name);
            }
        }catch(PackageManager.NameNotFoundException e) {
            LogUtils.e("DevTokenUtile", "error "+e.getMessage());
        }
        return value;
    }
}
