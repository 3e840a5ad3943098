/*
 * Tracks when the app moves between foreground and background by counting started and created
 * activities through lifecycle callbacks registered on the Application. When the first activity
 * starts, it either sends the user to login after more than ten minutes away or notifies the
 * server and may broadcast a wake-up intent. When the last started activity stops, it stores the
 * time, notifies the server and schedules a toast. The stored time lives in a static field backed
 * by shared preferences, so isLongTimeToBack still works after the process restarts.
 * registerActivityLifecycleCallbacks must be called before any activity starts for the counts to
 * match.
 */
package com.rentedex.cmp.manager.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.plugins.apps.CMPDebugConfigPlugin;
import com.rentedex.cmp.speech.domain.util.XiaoZhiUtil;
import com.rentedex.cmp.ui.LoadActivity;
import com.rentedex.cmp.ui.serversite.ServerSiteActivity;
import com.rentedex.cmp.utiles.intent.CMPIntentUtil;
import com.rentedex.uc.utils.CMPLog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class CMPActivityManager {
    /**
     * 当前 处于onStart 状态的Activity 数量，如果 > 0 表示前台有显示的Activity
     * <p>
     * = 0 表示所有的Activity 已经 onStop，程序切换到后台了
     */
    private static AtomicInteger count = new AtomicInteger(0);
    /**
     * Number of activities created and not yet destroyed; when it drops to zero the toast timer is
     * cancelled and released.
     */
    private static AtomicInteger liveCount = new AtomicInteger(0);
    /**
     * Time in milliseconds of the last move to background; 0 means it has not yet been loaded from
     * preferences.
     */
    private static long lastRequestTime = 0;

    /**
     * Created lazily on the first move to background and cancelled once every activity is
     * destroyed, so a later move to background creates a new one.
     */
    private static Timer timer;

    public static AtomicInteger getCount() {
        return count;
    }

    /**
     * Updates both the in-memory value and the preference file so the value survives a process
     * restart; apply writes asynchronously.
     */
    public static void setLastRequestTime(long lastRequestTime) {
        CMPActivityManager.lastRequestTime = lastRequestTime;
        SpeechApp.getInstance().getSharedPreferences("lastRequestTime", Context.MODE_PRIVATE).edit().putLong("lastRequestTime", lastRequestTime).apply();
    }

    /**
     * 是否长时间没操作
     * @return true 表示长时间没操作
     */
    public static boolean isLongTimeToBack() {
        // Zero triggers a lazy reload from preferences; if that fails or nothing is stored the
        // value stays 0, and the check below then returns true because the gap from the epoch far
        // exceeds the limit.
        if (lastRequestTime == 0) {
            try {
                lastRequestTime = SpeechApp.getInstance().getSharedPreferences("lastRequestTime", Context.MODE_PRIVATE).getLong("lastRequestTime", 0L);
            } catch (Exception e) {

            }
        }
        // 600000 ms is ten minutes; for example, backgrounded at t and started again at t + 601000
        // gives true.
        return System.currentTimeMillis() - lastRequestTime > 600000L;
    }

    public static void registerActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                liveCount.incrementAndGet();
            }

            @Override
            public void onActivityStarted(final Activity activity) {
                CMPLog.i("====" + activity + "onActivityStarted");
                // getAndIncrement returns the old value, so only the start that takes the count
                // from 0 to 1 counts as a return to foreground.
                if (count.getAndIncrement() == 0) {
                    CMPLog.i("====切到前台  ====");
                    if (isLongTimeToBack() && !(activity instanceof LoadActivity)) {
                        // Login is forced only when versionCompare returns false, and the return
                        // then also skips the debug float; when it returns true, no wake-up
                        // request or broadcast is sent.
                        if (!ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_6_1_SP2)) {
                            CMPIntentUtil.toLoginActivity(activity, false, true);
                            return;
                        }
                    } else {
                        //发送唤醒接口
                        SendAppStateUtile.sendWekeUpRequest(activity);

                        //专判 唤醒状态
                        String needWakeUp = LocalDataUtile.getDataForKey("needWakeUp");
                        //LoadActivity 不需要添加wakeUp 弹窗，防止重复添加，导致奇怪的效果
                        if ("true".equals(needWakeUp) && !(activity instanceof LoadActivity) && !(activity instanceof ServerSiteActivity)) {
                            // The broadcast goes out only when the stored flag is the string
                            // "true" and the started activity is neither the loading nor the
                            // server-site screen.
                            Intent intent = new Intent();
                            intent.setAction("WEAKUP");
                            intent.putExtra("weakup", true);
                            application.sendBroadcast(intent);
                        }
                    }
                    //处理DEBUG悬浮窗
                    CMPDebugConfigPlugin.showDebugFloat(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(final Activity activity) {
                // decrementAndGet returns the new value, so this runs only when the last started
                // activity stops.
                if (count.decrementAndGet() == 0) {
                    CMPLog.i("====切到后台  =======");
                    // This timestamp is what isLongTimeToBack compares against on the next return
                    // to foreground.
                    setLastRequestTime(System.currentTimeMillis());
                    //发送隐藏接口
                    SendAppStateUtile.hide(activity);
                    //停止微语唤醒
                    XiaoZhiUtil.stopWeakUp(activity);
                    //处理DEBUG悬浮窗
                    CMPDebugConfigPlugin.hideDebugFloat();
                    //处理 退出到后台提示
                    if (timer == null) {
                        timer = new Timer();
                    }
                    // The toast runs 500 ms later on the timer's own thread and reads its text
                    // through the resources of the activity that stopped last.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            AndroidUtil.toastShort(activity.getResources().getString(R.string.exit_to_back));
                        }
                    }, 500);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleanup happens only when no created activity remains; purge and cancel drop any
                // pending toast task, and nulling the field lets onActivityStopped create a fresh
                // timer.
                if (liveCount.decrementAndGet() == 0) {
                    if (timer != null) {
                        timer.purge();
                        timer.cancel();
                        timer = null;
                    }
                }
            }
        });
    }
}
