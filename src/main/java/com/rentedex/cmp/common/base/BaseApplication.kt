/*
 * Keeps a stack of every created activity and routes Android activity-lifecycle callbacks to
 * per-activity listener lists, and also exposes a static handle to the application and its
 * preferences. onCreate must run before instance or sharedPreferences are read, because both are
 * lateinit and assigned there. Activities join activityStack when created and leave it when
 * destroyed; at that point their listener map entry is dropped. Listeners are looked up by
 * event-name strings such as "onPaused" and receive null, except that save-state listeners receive
 * the bundle.
 */
package com.rentedex.cmp.common.base

import android.app.Activity
import android.app.Application
import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle

import com.rentedex.cmp.common.extentions.isActive
import com.rentedex.cmp.common.extentions.logE
import com.rentedex.cmp.common.utils.LocaleChangeReceiver
import com.rentedex.uc.AppContext

import io.reactivex.plugins.RxJavaPlugins

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

open class BaseApplication : AppContext() {
    companion object {
        @JvmStatic
        lateinit var instance: BaseApplication
            private set
        @JvmStatic
        var isActivityVisible: Boolean = false
    }

    lateinit var sharedPreferences: SharedPreferences
        private set

    /**
     * 当前Activity栈
     */
    val activityStack: CopyOnWriteArrayList<Activity> = CopyOnWriteArrayList()

    /**
     * Scans from newest to oldest, so the most recently created activity that passes isActive()
     * wins; e.g. stack [A, B] with B failing isActive() returns A, and an empty stack returns
     * null.
     */
    fun getTopActivity(): Activity? {
        for (i in activityStack.size - 1 downTo 0) {
            val act = activityStack[i]
            if (act.isActive()) {
                return act
            }
        }
        return null
    }

    /**
     * Same backward scan, but a newer active activity that is not a LifecycleOwner is skipped in
     * favour of an older one that is.
     */
    fun getTopLifecycleOwner(): LifecycleOwner? {
        for (i in activityStack.size - 1 downTo 0) {
            val act = activityStack[i]
            if (act.isActive() && act is LifecycleOwner) {
                return act
            }
        }

        return null
    }

    override fun onCreate() {
        super.onCreate()

        val intentFilter = IntentFilter(Intent.ACTION_LOCALE_CHANGED)
        val receiver = LocaleChangeReceiver()
        registerReceiver(receiver, intentFilter)
        BaseApplication.instance = this;

        // The preferences file name is the package name plus "_preferences", opened in private
        // mode.
        sharedPreferences = getSharedPreferences(packageName + "_preferences", Context.MODE_PRIVATE)

        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {
                isActivityVisible = false
                // Only listeners registered under the exact key "onPaused" run; null entries in
                // the list are skipped by the safe call.
                activity.let { lifeCycleListenerMap[it]?.get("onPaused") }?.forEach { it?.invoke(null) }
            }

            override fun onActivityResumed(activity: Activity) {
                isActivityVisible = true
                activity.let { lifeCycleListenerMap[it]?.get("onResumed") }?.forEach { it?.invoke(null) }
            }

            override fun onActivityStarted(activity: Activity) {
                activity.let { lifeCycleListenerMap[it]?.get("onStarted") }?.forEach { it?.invoke(null) }
            }

            override fun onActivityDestroyed(activity: Activity) {
                activityStack.remove(activity)
                activity.let { lifeCycleListenerMap[it]?.get("onDestroyed") }?.forEach { it?.invoke(null) }
                // Removed only after the "onDestroyed" listeners have run, so they still find
                // their entry; afterwards the destroyed activity is no longer a key.
                lifeCycleListenerMap.remove(activity)
            }

            override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle?) {
                activity.let { lifeCycleListenerMap[it]?.get("onSaveInstanceState") }?.forEach { it?.invoke(bundle) }
            }

            override fun onActivityStopped(activity: Activity) {
                activity.let { lifeCycleListenerMap[it]?.get("onStopped") }?.forEach { it?.invoke(null) }
            }

            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                // Creation is the only place activities are added, so insertion order defines
                // which activity counts as top.
                activityStack.add(activity)
            }

        })
        // Errors reaching RxJava's global handler are only logged through logE, in place of
        // RxJava's default handling.
        RxJavaPlugins.setErrorHandler { logE { it.toString() } }
    }

    /**
     * Activity全生命周期
     */
    val lifeCycleListenerMap = java.util.concurrent.ConcurrentHashMap<Activity, ConcurrentHashMap<String, CopyOnWriteArrayList<((Any?) -> Unit)?>>>()
}
