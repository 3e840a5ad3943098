/*
 * Lets Java callers use Kotlin extension and top-level helpers through one singleton object. Each
 * member passes its arguments to a same-named extension or top-level function and wraps Java
 * callback interfaces in Kotlin lambdas. @JvmStatic turns each member into a static method, and
 * @JvmOverloads gives Java the shorter forms of methods that have default parameters. The object
 * holds no state of its own; lifecycle binding, threading and disposal are left to the functions
 * it calls.
 */
package com.rentedex.cmp.common.extentions

import android.app.Activity
import android.arch.lifecycle.LifecycleOwner
import android.view.View

import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.Locale

object AndroidUtil {

    /**
     * 预留给Java工具类调用
     */
    @JvmStatic
    fun toastShort(msg: String) {
        toast(msg)
    }

    /**
     * Any Object to Json
     */
    @JvmStatic
    fun toJson(obj: Any): String {
        // Uses the shared Gson instance behind Any.toJson, so it accepts any object that Gson can
        // serialize.
        return obj.toJson()
    }

    /**
     * Json String to list
     */
    @JvmStatic
    fun <T> toObjArray(json: String, clz: Class<T>): ArrayList<T>? {
        // Returns null instead of throwing when the text is not valid JSON or not a JSON array,
        // because String.toObjArray catches every exception.
        return json.toObjArray(clz)
    }

    // *********************************** delay after execute function **********************************//

    /**
     * 在主线程延时[millisecond]毫秒执行[callback]
     * 绑定生命周期[owner]，在销毁时关闭订阅[Disposable]
     */
    @JvmStatic
    @JvmOverloads
    fun delayThenRunOnUiThread(millisecond: Long, owner: LifecycleOwner? = null, callback: EventCallback) {
        // The Disposable returned by the extension is dropped here, so the caller can cancel only
        // through owner; delayThenRunOnUiThreadWithRet keeps it.
        millisecond.delayThenRunOnUiThread(owner) { callback.onEvent() }
    }

    /**
     * 在主线程延时[millisecond]毫秒执行[callback]
     * 绑定生命周期[owner]，在销毁时关闭订阅[Disposable]
     */
    @JvmStatic
    @JvmOverloads
    fun delayThenRunOnUiThreadWithRet(millisecond: Long, owner: LifecycleOwner? = null, callback: EventCallback): Disposable {
        // Returning the Disposable lets the caller dispose the pending subscription itself, for
        // example when owner is null.
        return millisecond.delayThenRunOnUiThread(owner) { callback.onEvent() }
    }

    // *********************************** common function **********************************//

    /**
     * 在一定时间内，快速点击只有一次有效，防止重复/连续点击
     */
    @JvmStatic
    fun throttleFirstClick(v: View, listener: View.OnClickListener) {
        // Wraps the Java listener in a lambda and passes the clicked view straight through to
        // onClick.
        v.throttleFirstClick { listener.onClick(it) }
    }

    /**
     * 判断页面是否存活
     */
    @JvmStatic
    fun isActive(activity: Activity?): Boolean {
        // A null activity short-circuits to false without calling the isActive extension.
        return activity?.isActive() ?: false
    }

    /**
     * 在生命周期[Lifecycle.Event.ON_RESUME]的回调
     */
    @JvmStatic
    fun doOnResume(activity: Activity, callback: EventCallback) {
        // This helper and the two after it only turn EventCallback into a lambda for the matching
        // Activity extension; when the callback runs is decided there.
        activity.doOnResumed { callback.onEvent() }
    }

    /**
     * 在生命周期[Lifecycle.Event.ON_PAUSE]的回调
     */
    @JvmStatic
    fun doOnPause(activity: Activity, callback: EventCallback) {
        activity.doOnPaused { callback.onEvent() }
    }

    /**
     * 在生命周期[Lifecycle.Event.ON_DESTROY]的回调
     */
    @JvmStatic
    fun doOnDestroy(activity: Activity, callback: EventCallback) {
        activity.doOnDestroyed { callback.onEvent() }
    }

    /**
     * format the date with [format] formatter
     */
    @JvmStatic
    @JvmOverloads
    fun formatDate(date: Long, format: String, locale: Locale = Locale.getDefault()): String {
        // With @JvmOverloads, Java also gets formatDate(date, format), which reads
        // Locale.getDefault() at call time, so formatDate(t, "yyyy") formats in the device's
        // current locale.
        return date.formatDate(format, locale)
    }

    /**
     * parse the date with [format] formatter
     */
    @JvmStatic
    fun getTime(date: String, format: String): Long {
        return date.getTime(format)
    }

    /**
     * 比较两个字符串是否相同
     * @param withBlank 是否连同空格一起比较，为false时忽略空格
     */
    @JvmStatic
    @JvmOverloads
    fun isStringEqual(str1: String?, str2: String?, withBlank: Boolean = true): Boolean {
        // When withBlank is true the raw strings are compared; when it is false each is first
        // passed through replaceBlank. A null argument stays null through the safe call, so two
        // nulls are equal in both modes.
        return if (withBlank)
            str1 == str2
        else
            str1?.replaceBlank() == str2?.replaceBlank()
    }

    /**
     * 以[millisecond]毫秒为间隔，进行一个死循环，直至满足[JudgeCallback.onJudge]
     * @param immediately 是否立马进行第一次判断，还是等待[millisecond]毫秒后再执行
     * @param owner 绑定生命周期[owner]，在销毁时关闭订阅[Disposable]
     */
    @JvmStatic
    @JvmOverloads
    fun intervalUntilSuccess(millisecond: Long, immediately: Boolean = false, owner: LifecycleOwner? = null,
                             callback: JudgeCallback) {
        // The package-qualified name picks the top-level intervalUntilSuccess rather than one of
        // the member overloads that share its name.
        com.rentedex.cmp.common.extentions.intervalUntilSuccess(millisecond, immediately, owner) { callback.onJudge() }
    }

    /**
     * 以[millisecond]毫秒为间隔，进行一个死循环，直至满足[CountJudgeCallback.onJudge]
     * @param immediately 是否立马进行第一次判断，还是等待[millisecond]毫秒后再执行
     * @param owner 绑定生命周期[owner]，在销毁时关闭订阅[Disposable]
     */
    @JvmStatic
    @JvmOverloads
    fun intervalUntilSuccess(millisecond: Long, immediately: Boolean = false, owner: LifecycleOwner? = null,
                             callback: CountJudgeCallback) {
        // Works like the overload above, but the lambda receives the count from the top-level
        // function and passes it on to onJudge.
        com.rentedex.cmp.common.extentions.intervalUntilSuccess(millisecond, immediately, owner) { callback.onJudge(it) }
    }

    /**
     * 以[millisecond]毫秒为间隔，在主线程进行一个死循环，直至满足[JudgeCallback.onJudge]
     * @param immediately 是否立马进行第一次判断，还是等待[millisecond]毫秒后再执行
     * @param owner 绑定生命周期[owner]，在销毁时关闭订阅[Disposable]
     */
    @JvmStatic
    @JvmOverloads
    fun intervalUntilSuccessOnMain(millisecond: Long, immediately: Boolean = false, owner: LifecycleOwner? = null,
                                   callback: JudgeCallback) {
        com.rentedex.cmp.common.extentions.intervalUntilSuccessOnMain(millisecond, immediately, owner) { callback.onJudge() }
    }

    /**
     * 以[millisecond]毫秒为间隔，在主线程进行一个死循环，直至满足[CountDisposableJudgeCallback.onJudge]
     * @param immediately 是否立马进行第一次判断，还是等待[millisecond]毫秒后再执行
     * @param owner 绑定生命周期[owner]，在销毁时关闭订阅[Disposable]
     */
    @JvmStatic
    @JvmOverloads
    fun intervalUntilSuccessOnMain(millisecond: Long, immediately: Boolean = false, owner: LifecycleOwner? = null,
                                   callback: CountDisposableJudgeCallback) {
        // The first lambda hands the subscription's Disposable to onSubscribe so the caller can
        // dispose it; the trailing lambda passes the count on to onJudge.
        com.rentedex.cmp.common.extentions.intervalUntilSuccessOnMain(millisecond, immediately, owner, { callback.onSubscribe(it) }) { callback.onJudge(it) }
    }

    /**
     * Behaves exactly like toObjArray: both forward the same arguments to String.toObjArray.
     */
    @JvmStatic
    fun <T> mapToObjArray(obj: String, clz: Class<T>): ArrayList<T>? {
        return obj.toObjArray(clz)
    }

    // *********************************** distribution **********************************//

    interface CountJudgeCallback {
        fun onJudge(count: Int): Boolean
    }

    /**
     * It has two abstract methods, so unlike the other callbacks here Java cannot implement it
     * with a lambda and needs an anonymous class.
     */
    interface CountDisposableJudgeCallback {
        fun onSubscribe(disposable: Disposable)
        fun onJudge(count: Int): Boolean
    }

    interface JudgeCallback {
        fun onJudge(): Boolean
    }

    /**
     * Java can implement this single-method interface with a lambda; the wrappers above turn it
     * into a Kotlin () -> Unit.
     */
    interface EventCallback {
        fun onEvent()
    }
}
