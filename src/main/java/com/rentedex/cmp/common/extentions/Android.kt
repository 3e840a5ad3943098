/*
 * Top-level helpers shared across the app. They reach the Application and the top page through
 * BaseApplication and post work to the main thread. They run Rx timers and subscriptions that end
 * when a LifecycleOwner is destroyed, and they store per-activity lifecycle listeners in
 * BaseApplication.lifeCycleListenerMap. They also throttle clicks, convert dp, parse colors, show
 * toasts and format dates. runOnUiThread underpins most of this: autoDispose uses it to touch
 * Lifecycle on the main thread, and the toasts use it so that any thread can call them.
 */
package com.rentedex.cmp.common.extentions

import android.app.Activity
import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.view.View
import android.widget.Toast

import com.rentedex.cmp.common.base.BaseApplication

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * 应用的 Application
 */
val appCtx: Context
    get() = BaseApplication.instance

/**
 * 栈顶的存活页面
 */
val topActivity: Activity?
    get() = BaseApplication.instance.getTopActivity()

/**
 * Like topActivity, this is read through BaseApplication on each access, so the value can change
 * between reads.
 */
val topLifecycleOwner: LifecycleOwner?
    get() = BaseApplication.instance.getTopLifecycleOwner()

// *********************************** thread **********************************//

private val mainHandler = Handler(Looper.getMainLooper())

/**
 * 在主线程执行；已在主线程时立即执行
 */
fun runOnUiThread(action: () -> Unit) {
    // Comparing loopers keeps calls made on the main thread synchronous. From other threads the
    // action runs later, in queue order.
    if (Looper.myLooper() == Looper.getMainLooper()) action() else mainHandler.post { action() }
}

/**
 * Overload for Java Runnables. It doesn't use the fragment and posts through the shared main
 * handler, so it runs even after the fragment is detached.
 */
fun Fragment.runOnUiThread(action: Runnable) {
    runOnUiThread { action.run() }
}

/**
 * 在主线程延时[millisecond]毫秒执行[action]，[owner]销毁时取消
 */
fun delayThenRunOnUiThread(millisecond: Long, owner: LifecycleOwner? = null, action: () -> Unit): Disposable {
    // The timer emits once on the main thread after the delay, and errors are only logged.
    // Disposing the returned Disposable before the delay skips the action.
    return Observable.timer(millisecond, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .autoDispose(owner)
            .subscribe({ action() }, { logE { it.toString() } })
}

/**
 * Lets a number be the delay: 500.delayThenRunOnUiThread { } waits 500 ms. toLong drops fractions,
 * so 1.9 waits 1 ms.
 */
fun Number.delayThenRunOnUiThread(owner: LifecycleOwner? = null, action: () -> Unit): Disposable {
    return com.rentedex.cmp.common.extentions.delayThenRunOnUiThread(toLong(), owner, action)
}

/**
 * 每隔[millisecond]毫秒（[immediately]时先立刻执行一次）调用[success]，参数为第几次（从0起），返回 true 时结束
 */
fun intervalUntilSuccess(millisecond: Long, immediately: Boolean = false, owner: LifecycleOwner? = null,
                         success: (Int) -> Boolean): Disposable {
    // Polls on the computation scheduler, so success runs off the main thread and must not touch
    // views.
    return interval(millisecond, immediately, owner, null, Schedulers.computation(), success)
}

fun intervalUntilSuccessOnMain(millisecond: Long, immediately: Boolean = false, owner: LifecycleOwner? = null,
                               onSubscribe: ((Disposable) -> Unit)? = null, success: (Int) -> Boolean): Disposable {
    // Same polling, run on the main thread. onSubscribe gets the Disposable as soon as subscribe
    // returns.
    return interval(millisecond, immediately, owner, onSubscribe, AndroidSchedulers.mainThread(), success)
}

/**
 * Without this name, the extension's Java signature would be the same as that of the top-level
 * intervalUntilSuccessOnMain(Long, ...).
 */
@JvmName("intervalUntilSuccessOnMainFrom")
fun Long.intervalUntilSuccessOnMain(immediately: Boolean = false, owner: LifecycleOwner? = null,
                                    onSubscribe: ((Disposable) -> Unit)? = null, success: (Int) -> Boolean): Disposable {
    // The receiver is the period: 200L.intervalUntilSuccessOnMain { it >= 4 } calls success for
    // ticks 0 to 4 and then stops.
    return interval(this, immediately, owner, onSubscribe, AndroidSchedulers.mainThread(), success)
}

private fun interval(millisecond: Long, immediately: Boolean, owner: LifecycleOwner?,
                     onSubscribe: ((Disposable) -> Unit)?, scheduler: io.reactivex.Scheduler,
                     success: (Int) -> Boolean): Disposable {
    // With immediately, the first tick comes at 0 ms and then once per period, so a 1000 ms period
    // ticks at 0, 1000 and 2000 ms. Without it, ticks come at 1000, 2000 and 3000 ms. The Long
    // count is cut to Int. takeUntil calls success on each tick and completes after the first tick
    // where it returns true. Ticks need no handler, and errors, including one thrown by success,
    // are only logged.
    val disposable = Observable.interval(if (immediately) 0 else millisecond, millisecond, TimeUnit.MILLISECONDS, scheduler)
            .map { it.toInt() }
            .takeUntil(Predicate<Int> { success(it) })
            .autoDispose(owner)
            .subscribe({}, { logE { it.toString() } })
    // Called after subscribe, so the callback gets a live Disposable and may dispose it at once.
    onSubscribe?.invoke(disposable)
    return disposable
}

// *********************************** rx **********************************//

fun <T> Observable<T>.io_main(): Observable<T> {
    // Upstream work runs on the IO pool. Results, and any operators added after this one, run on
    // the main thread.
    return subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

/**
 * [owner]销毁时关闭订阅
 */
fun <T> Observable<T>.autoDispose(owner: LifecycleOwner?): Observable<T> {
    // With no owner, the stream is returned unchanged and lives until it ends or is disposed by
    // hand.
    if (owner == null) return this
    // Holds the observer added at subscription so that the finally step can remove it. Both steps
    // touch it on the main thread.
    var observer: GenericLifecycleObserver? = null
    return doOnSubscribe { d ->
        runOnUiThread {
            // An owner that is already destroyed will never send ON_DESTROY, so the subscription
            // is disposed at once rather than left running.
            if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                d.dispose()
            } else {
                observer = GenericLifecycleObserver { _, event ->
                    if (event == Lifecycle.Event.ON_DESTROY) d.dispose()
                }.also { owner.lifecycle.addObserver(it) }
            }
        }
    }.doFinally {
        // Runs on completion, error or dispose, and removes the observer so the lifecycle no
        // longer holds it.
        runOnUiThread { observer?.let { owner.lifecycle.removeObserver(it) } }
    }
}

/**
 * 在 IO 线程执行[action]
 */
fun <T : Any> rxDoInBackground(action: () -> T): Observable<T> {
    // fromCallable defers action until subscription. T is non-null because RxJava 2 rejects null
    // items, and a thrown exception arrives as onError.
    return Observable.fromCallable { action() }.subscribeOn(Schedulers.io())
}

/**
 * 在主线程接收结果，[owner]销毁时关闭订阅
 */
fun <T> Observable<T>.subscribeOnUiThread(owner: LifecycleOwner?, onNext: (T) -> Unit, onError: (Throwable) -> Unit): Disposable {
    // Both handlers run on the main thread, and after the owner is destroyed neither is called
    // again.
    return observeOn(AndroidSchedulers.mainThread()).autoDispose(owner).subscribe({ onNext(it) }, { onError(it) })
}

// *********************************** lifecycle **********************************//

private fun Activity.addLifecycleListener(event: String, listener: (Any?) -> Unit) {
    // Listeners are keyed first by activity and then by event name, and both maps are created on
    // first use. Each call appends, so registering the same action twice runs it twice.
    BaseApplication.instance.lifeCycleListenerMap
            .getOrPut(this) { ConcurrentHashMap() }
            .getOrPut(event) { CopyOnWriteArrayList() }
            .add(listener)
}

/**
 * These event names are the keys in lifeCycleListenerMap, so a listener runs only for events
 * stored under exactly that string.
 */
fun Activity.doOnStart(action: () -> Unit) = addLifecycleListener("onStarted") { action() }

fun Activity.doOnResumed(action: () -> Unit) = addLifecycleListener("onResumed") { action() }

fun Activity.doOnPaused(action: () -> Unit) = addLifecycleListener("onPaused") { action() }

fun Activity.doOnStop(action: () -> Unit) = addLifecycleListener("onStopped") { action() }

fun Activity.doOnDestroyed(action: () -> Unit) = addLifecycleListener("onDestroyed") { action() }

/**
 * The listener receives Any?, so a null or non-Bundle argument reaches action as null.
 */
fun Activity.doOnSaveInstanceState(action: (Bundle?) -> Unit) = addLifecycleListener("onSaveInstanceState") { action(it as? Bundle) }

/**
 * [context]为页面时，在其销毁时执行[action]
 */
fun doOnDestroyed(context: Context, action: () -> Unit) {
    (context as? Activity)?.doOnDestroyed(action)
}

/**
 * 页面没有结束也没有销毁
 */
fun Activity.isActive(): Boolean {
    // isDestroyed exists only from API 17, so older versions check just isFinishing.
    return !isFinishing && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed)
}

/**
 * Property form for Kotlin. JvmName keeps its Java getter apart from the isActive() function,
 * whose Java signature is the same.
 */
val Activity.isActive: Boolean
    @JvmName("isActivityActive")
    get() = isActive()

// *********************************** view **********************************//

private const val THROTTLE_MILLISECOND = 1000L

/**
 * [THROTTLE_MILLISECOND]毫秒内的连续点击只响应第一次
 */
fun View.throttleFirstClick(millisecond: Long = THROTTLE_MILLISECOND, action: (View) -> Unit) {
    // Captured per listener, so each view keeps its own last-click time. It starts at 0, so the
    // first click passes.
    var last = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        // With the default 1000 ms, clicks at 0, 400 and 1100 ms run the action at 0 and 1100
        // only. The click at 400 falls inside the window and doesn't reset it.
        if (now - last >= millisecond) {
            last = now
            action(it)
        }
    }
}

fun dpToPx(dp: Int): Int {
    // Adding 0.5 before truncation rounds positive values to the nearest pixel: 3 dp at density
    // 2.625 gives 7.875 + 0.5 = 8.375, so 8 px.
    return (dp * appCtx.resources.displayMetrics.density + 0.5f).toInt()
}

/**
 * The separate Java name keeps this extension apart from dpToPx(int), which has the same Java
 * signature.
 */
@JvmName("intDpToPx")
fun Int.dpToPx(): Int = dpToPx(this)

fun Float.dpToPx(): Int {
    // Keeps the fraction until rounding: 1.5 dp at density 3 gives 4.5 + 0.5, so 5 px.
    return (this * appCtx.resources.displayMetrics.density + 0.5f).toInt()
}

/**
 * 解析颜色，支持 #RGB 简写；无法解析时为透明
 */
fun parseColor(color: String?): Int {
    if (color == null) return Color.TRANSPARENT
    var c = color.trim()
    // Only the four-character form is expanded, so "#f80" becomes "#ff8800". Other input goes to
    // Color.parseColor unchanged, and that also accepts #RRGGBB, #AARRGGBB and some color names.
    if (c.length == 4 && c.startsWith("#")) {
        c = "#" + c[1] + c[1] + c[2] + c[2] + c[3] + c[3]
    }
    return try {
        Color.parseColor(c)
    } catch (e: Exception) {
        // Color.parseColor throws for text such as "#12", and any exception maps to transparent.
        Color.TRANSPARENT
    }
}

fun toast(msg: CharSequence?) {
    // Null or empty text shows nothing, but a blank string such as " " is still shown.
    if (msg.isNullOrEmpty()) return
    runOnUiThread { Toast.makeText(appCtx, msg, Toast.LENGTH_SHORT).show() }
}

/**
 * duration goes to Toast unchanged, normally LENGTH_SHORT or LENGTH_LONG.
 */
fun toast(msg: String?, duration: Int) {
    if (msg.isNullOrEmpty()) return
    runOnUiThread { Toast.makeText(appCtx, msg, duration).show() }
}

/**
 * The string is resolved on the calling thread, then shown through the CharSequence overload.
 */
fun toast(@StringRes resId: Int) {
    toast(appCtx.getString(resId))
}

@JvmName("toastText")
fun String?.toast() = toast(this)

// *********************************** data **********************************//

fun Long.formatDate(format: String, locale: Locale = Locale.getDefault()): String {
    // Each call builds a fresh SimpleDateFormat, so no instance is shared between threads. The
    // device time zone applies.
    return SimpleDateFormat(format, locale).format(Date(this))
}

/**
 * 按[format]解析为毫秒时间，无法解析时为 0
 */
fun String.getTime(format: String): Long {
    return try {
        // Parse errors and bad patterns both yield 0, so a 0 result can't be told apart from the
        // epoch.
        SimpleDateFormat(format, Locale.getDefault()).parse(this)?.time ?: 0L
    } catch (e: Exception) {
        0L
    }
}

/**
 * 去掉所有空白字符
 */
fun String.replaceBlank(): String = replace(Regex("\\s"), "")

/**
 * Shallow copy: the new list holds the same element objects.
 */
fun <T> ArrayList<T>.copy(): ArrayList<T> = ArrayList(this)
