/*
 * Builds the intent that a push notification opens when tapped. The intent is the launcher
 * activity of the package held by CmpPushManager.cmpPushContext, marked as a push launch and
 * carrying the message options as JSON. It returns null when no push context is set or that
 * package has no launcher activity, and NotifierUtils then shows nothing.
 */
package com.rentedex.push.utiles;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.push.CmpPushManager;

import java.util.Map;

public class NotifierIntentUtils {
    public static Map<String, Object> mapOptions;


    /**
     * 创建通知的启动intent
     */
    public static Intent createNotifierIntent(Map<String, Object> options, Context context) {
        // The package comes from the push context, while the context argument only supplies the
        // PackageManager.
        if (CmpPushManager.cmpPushContext == null){
            LogUtils.e("createNotifierIntent", "CmpPushManager.cmpPushContext == null!!");
            return null;
        }

        PackageManager pm = context.getPackageManager();
        Intent notificationIntent = pm.getLaunchIntentForPackage(CmpPushManager.cmpPushContext.getPackageName());
        if (notificationIntent == null) {
            LogUtils.e("createNotifierIntent", "getLaunchIntentForPackage == null !! packageName = " + CmpPushManager.cmpPushContext.getPackageName());
            return null;
        }

        // The opened activity can test the boolean "isPush" extra and parse the "options" string
        // back into a map.
        notificationIntent.putExtra("isPush", true);
        // If Gson throws, the exception is swallowed and the intent is still returned, just
        // without the "options" extra.
        try {
            Gson gson = new Gson();
            String strOptions = gson.toJson(options);
            notificationIntent.putExtra("options", strOptions);
        }
        catch (Exception ex) {

        }
        // An activity started from outside an activity context needs NEW_TASK.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return notificationIntent;
    }

}
