/*
 * Starts and stops the vendor push channels. Each init method registers the app with one vendor's
 * push service using keys read through DevTokenUtile. The tokens come back asynchronously to the
 * receiver classes, which store them through PushUtile: Baidu through its bind callback, Xiaomi
 * through its register command result and OPPO through CMPOppoPushAdapter. vivo is the exception,
 * since its registration id is stored here once turning push on reports success. stopPushWork
 * shuts down the Baidu, Xiaomi, OPPO and vivo channels together and then clears the stored tokens.
 * Huawei is only connected here, through a single kept CMPHuaweiConnectManager.
 */
package com.rentedex.push.manager;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.push.receiver.CMPOppoPushAdapter;
import com.rentedex.push.utiles.DevTokenUtile;
import com.rentedex.push.utiles.PushUtile;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

public class CmpPushConnectivityManager {

    /**
     * Kept for the whole process, so the activity from the first initHuaWei call is the one used
     * by every later connect.
     */
    private static CMPHuaweiConnectManager cmpHuaweiConnectManager;

    public static void initHuaWei(final Activity activity) {
        if (cmpHuaweiConnectManager == null) {
            cmpHuaweiConnectManager = new CMPHuaweiConnectManager(activity);
        }
        cmpHuaweiConnectManager.connect();
    }

    public static void initXiaoMi(Context context) {
        // The token returns later as the result of the "register" command in
        // CMPRongXiaomiReceiver.onCommandResult.
        MiPushClient.registerPush(context, DevTokenUtile.getXiaomiAppID(context), DevTokenUtile.getXiaomiToken(context));
    }

    public static void initBaidu(Context context) {
        // Binding is asynchronous; CmpBaiduReceiver.onBind stores the returned channel id as the
        // Baidu token.
        PushManager.startWork(context, 0, DevTokenUtile.getBaiduApiKey(context));
        PushSettings.enableDebugMode(context, false);
    }

    public static void initOppO(Context context) {
        // On an unsupported ROM it returns before registering and before creating the notification
        // channel.
        if (!com.coloros.mcssdk.PushManager.isSupportPush(context)) {
            LogUtils.d("pushLog", "PushManager.isSupportPush(context) == false!");
            return;
        } else {
            LogUtils.d("pushLog", "initOPPOPush");
        }
        // The adapter singleton receives onRegister with the token and stores it under "oppo".
        com.coloros.mcssdk.PushManager.getInstance().register(context, DevTokenUtile.getOPPOAppKey(context),
                DevTokenUtile.getOPPOAppSecret(context), CMPOppoPushAdapter.getInstance());
        //android O上，对通知渠道需要进行处理。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from Android O upward, so older versions skip this
            // block entirely.
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                // Creating a channel with an id that already exists does not add a second channel,
                // so repeated init calls are harmless here.
                NotificationChannel notificationChannel = new NotificationChannel("m3_notification_id", "M3离线消息通知",
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true); //开启通知指示灯
                notificationChannel.setLightColor(Color.GREEN); //指示灯颜色
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    public static void initVIVO(final Context context) {
        //请使用 PushClient.getInstance(context).isSupport() 的方式判断是否支持当前ROM版本的推送。
        if (!PushClient.getInstance(context).isSupport()) {
            LogUtils.d("pushLog", "PushClient.getInstance(context).isSupport() == false!");
            return;
        }
        // initialize() runs before turnOnPush so that the client is set up when push is switched
        // on.
        PushClient.getInstance(context).initialize();
        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                LogUtils.d("pushLog", "onStateChanged: " + state);
                // Only state 0 stores the registration id under "vivo"; any other state is just
                // logged.
                if (state == 0) {
                    PushUtile.setPushToken("vivo", PushClient.getInstance(context).getRegId());
                }
            }
        });
    }

    public static void stopPushWork(Context context) {
        LogUtils.e("停止所有消息推送服务");
        // Each vendor is stopped whether or not its init method ever ran.
        PushManager.stopWork(context);
        MiPushClient.unregisterPush(context);
        com.coloros.mcssdk.PushManager.getInstance().unRegister();
        // The outcome of turning vivo push off is ignored.
        PushClient.getInstance(context).turnOffPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int i) {

            }
        });
        // Stored tokens are cleared only after every channel has been told to stop.
        PushUtile.clean();
    }
}
