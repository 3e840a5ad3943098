/*
 * Application class that sets up process-wide services at startup. onCreate runs the ordered
 * synchronous steps: the Realm database, activity tracking, the push context, statistics and
 * version strings. It then starts a thread running doBackgroundInitThings. That method does
 * main-process-only setup, sets the push notification icon, picks a crash handler by log level,
 * and starts hybrid stats and the Mob SDK. getCurProcessName lets isMainProcess and the background
 * step tell the main process from others.
 */
package com.rentedex.cmp;

import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.baidu.android.pushservice.BasicPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.mob.MobSDK;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.base.CrushHandler;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_http.cookie.CookieManager;
import com.rentedex.cmp.lib_http.utile.HandlerCommonErrorUtile;
import com.rentedex.cmp.m3_base.db.module.CMPDefaultRealmModule;
import com.rentedex.cmp.m3_base.receiver.ShowDialogBroadReciver;
import com.rentedex.cmp.m3_base.utils.DBUtils;
import com.rentedex.cmp.m3_base.utils.M3StaticValue;
import com.rentedex.cmp.manager.activity.CMPActivityManager;
import com.rentedex.cmp.plugins.push.CmpPushContextImpl;
import com.rentedex.push.CmpPushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatService;
import com.tencent.stat.hybrid.StatHybridHandler;

import io.realm.Realm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.apache.cordova.LOG;

public class SpeechApp extends BaseApplication {
	private String mobAppKey = "YOUR_MOB_APP_KEY";
	private String mobAppSecret = "YOUR_MOB_APP_SECRET";

	@Override
	public void onCreate() {
		super.onCreate();
		// Realm must be initialised before its default configuration is set and before any code
		// opens the default realm.
		Realm.init(this);
		Realm.setDefaultConfiguration(DBUtils.getRealmConfiguration("myrealm.realm", new CMPDefaultRealmModule()));
		CMPActivityManager.registerActivityLifecycleCallbacks(this);
		// Android --注册插件
		CmpPushManager.registerPushContext(CmpPushContextImpl.getInstance());
		startMat();
		CookieManager.setVersion(BuildConfig.VERSION_NAME);
		LogUtils.APPLICATION_ID = BuildConfig.APPLICATION_ID;
		ShowDialogBroadReciver.init();
		M3StaticValue.CHECK_UPDATE_VERSION = BuildConfig.VERSION_NAME;

		// The rest of setup runs off the main thread, so it may still be unfinished when later
		// code runs.
		new Thread(new Runnable() {
			@Override
			public void run() {
				doBackgroundInitThings();
			}
		}).start();
	}

	public boolean isMainProcess() {
		return getApplicationContext().getPackageName().equals(getCurProcessName(this));
	}

	private void doBackgroundInitThings() {
		// Same test as isMainProcess: these steps run only in the process named after the package,
		// while every process still does the push and crash setup below.
		if (this.getApplicationInfo().packageName.equals(getCurProcessName(this.getApplicationContext()))) {
			HandlerCommonErrorUtile.setBroadcastName(ShowDialogBroadReciver.C_sShowDialogBroadReciver_Action);
			LogUtils.init();
			closeAndroidPDialog();
			LOG.setLogLevel(LogUtils.writeToFileLevel);
		}
        // 百度推送
		BasicPushNotificationBuilder bBuilder = new BasicPushNotificationBuilder();
		bBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		PushManager.setDefaultNotificationBuilder(this, bBuilder);

		// Lower log levels are more verbose, so at DEBUG or VERBOSE the local CrushHandler is
		// installed; otherwise Bugly crash reporting starts.
		if (LogUtils.writeToFileLevel <= Log.DEBUG) {
			CrushHandler crushHandler = new CrushHandler();
			crushHandler.init();
		} else {
			CrashReport.initCrashReport(this.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		}
		StatHybridHandler.init(this);
		MobSDK.init(this, getAppkey(), getAppSecret());
	}

	//配置 装了multidex
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Multidex is installed as soon as the base context is attached, before onCreate, so
		// classes in secondary dex files can load.
		MultiDex.install(this);
	}

	/**
	 * 关闭android P 的检测弹窗
	 */
	private void closeAndroidPDialog() {
		try {
			// Loads a hidden platform class and makes its String constructor accessible; any
			// failure is printed and ignored.
			Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
			Constructor<?> declaredConstructor = aClass.getDeclaredConstructor(String.class);
			declaredConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Gets the current ActivityThread through its static hidden method and sets its
			// private mHiddenApiWarningShown flag to true; any reflection failure is only printed.
			Class<?> clazz = Class.forName("android.app.ActivityThread");
			Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
			currentActivityThread.setAccessible(true);
			Object activityThread = currentActivityThread.invoke(null);
			Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans the running processes for the one whose pid matches this process and returns its
		// name, or null if none matches.
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	/**
	 * 初始化MTA统计
	 */
	private void startMat() {
		try {
			// A failed MTA start is logged but not rethrown, so startup continues.
			StatService.startStatService(this, "YOUR_MTA_APP_KEY", "3.4.7");
			Log.d("MTA", "MTA初始化成功");
		} catch (MtaSDkException e) {
			Log.d("MTA", "MTA初始化失败" + e);
		}
	}

	public String getAppkey() {
		return mobAppKey;
	}

	public String getAppSecret() {
		return mobAppSecret;
	}

}
