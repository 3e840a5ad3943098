/*
 * Starts and stops OnlineTimerService, choosing the polling URL and interval and mirroring
 * plugin-supplied values into SharedPreferences so that stopping can clear them.
 */
package com.rentedex.cmp.ui.service.utiles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rentedex.cmp.common.utils.SharedPreferencesUtils;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.ui.service.OnlineTimerService;

public class OnlineTimerUtile
{

    /**
     * Passes no URL and an interval of 0, so the service starts only if the version branch below
     * fills in the older endpoint and 60 000 ms.
     */
    public static void startOnLineTimerService(Activity activity)
    {
        startOnLineTimerService(activity,null, 0, false);
    }

    public static void startOnLineTimerService(Activity activity,String onLineUrl, long timeInterval, boolean fromPlugin)
    {
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(activity);
        // Plugin calls store their URL and interval under the same keys the service reads from its
        // intent.
        if (fromPlugin)
        {
            sharedPreferencesUtils.putStringValue(OnlineTimerService.URL_KEY, onLineUrl);
            sharedPreferencesUtils.putLongValue(OnlineTimerService.TIMEOUT_KEY, timeInterval);
        }else
        {
           // When versionCompare for V_6_1_SP2 returns false, any given URL and interval are
           // replaced by the updateOnlineState endpoint and one minute.
           if (!ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_6_1_SP2))
           {
               /**
                * plugin保持在线状态引导页6.1sp2以下版本用旧接口。
                */
               onLineUrl = M3UrlUtile.getRequestV5Path("/rest/m3/individual/updateOnlineState");
               timeInterval = 60 * 1000;

           }
        }
        // Rejects an empty URL or an interval under 10 s: an interval of 5000 returns here, while
        // 10000 starts the service.
        if (TextUtils.isEmpty(onLineUrl) || timeInterval < 10 * 1000)
        {
            return;
        }
        Intent intent = new Intent(activity, OnlineTimerService.class);
        intent.putExtra(OnlineTimerService.URL_KEY, onLineUrl);
        intent.putExtra(OnlineTimerService.TIMEOUT_KEY, timeInterval);
        intent.putExtra(OnlineTimerService.FROMPLUGIN_KEY,fromPlugin);
        activity.startService(intent);
    }

    public static void stopOnLineTimerService(Context context)
    {
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context);
        // Blanks the stored plugin values before stopping the service.
        sharedPreferencesUtils.putStringValue(OnlineTimerService.URL_KEY, null);
        sharedPreferencesUtils.putLongValue(OnlineTimerService.TIMEOUT_KEY, 0);
        Intent intent = new Intent(context, OnlineTimerService.class);
        context.stopService(intent);
    }
}
