/*
 * Base class for native plugins called from web code. A host calls init with the activity, an
 * optional fragment and the web engine. Calls then arrive through bridgeAsyncExecute or
 * bridgeSyncExecute and are routed to the overridable asyncExecute, the legacy execute or
 * syncExecute. Results go back to the page through CallbackContext, which runs a named JS function
 * with the result and the call id. init also forwards the activity's lifecycle, activity-result
 * and new-intent events to the open hook methods, so a subclass overrides only the ones it needs.
 */
package cmp.jsbridge.plugin.core

import android.content.Intent
import android.os.Bundle
import android.util.Log

import cmp.jsbridge.BridgeActivity
import cmp.jsbridge.BridgeFragment
import cmp.jsbridge.extentions.doOnActivityResult
import cmp.jsbridge.extentions.doOnNewIntent
import cmp.jsbridge.util.execJs
import cmp.jsbridge.util.Result
import cmp.jsbridge.util.ResultError
import cmp.jsbridge.util.ResultSuccess

import com.rentedex.cmp.common.extentions.doOnDestroyed
import com.rentedex.cmp.common.extentions.doOnPaused
import com.rentedex.cmp.common.extentions.doOnResumed
import com.rentedex.cmp.common.extentions.doOnSaveInstanceState
import com.rentedex.cmp.common.extentions.doOnStart
import com.rentedex.cmp.common.extentions.doOnStop
import com.rentedex.cmp.common.extentions.runOnUiThread
import com.rentedex.cmp.common.extentions.toJson
import com.rentedex.cmp.common.utils.LogUtils

import java.lang.ref.SoftReference

import org.apache.cordova.CordovaWebViewEngine
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

abstract class CmpBridge {
    /**
     * Held softly so the plugin does not keep the activity, fragment or engine alive; the getters
     * below return null once a reference is collected, and reading them before init throws because
     * the references are lateinit.
     */
    private lateinit var softActivity: SoftReference<BridgeActivity>
    private lateinit var softFragment: SoftReference<BridgeFragment?>
    private lateinit var softEngine: SoftReference<CordovaWebViewEngine>

    val activity: BridgeActivity?
        get() = softActivity.get()
    val fragment: BridgeFragment?
        get() = softFragment.get()
    protected val engine: CordovaWebViewEngine?
        get() = softEngine.get()

    /**
     * Tries asyncExecute first and falls back to the legacy execute only when it returns false;
     * the result is true when either path took the call.
     */
    fun bridgeAsyncExecute(func: String, args: String, callback: CallbackContext): Boolean {
        if (LogUtils.writeToFileLevel <= Log.DEBUG) {
            LogUtils.i("CordovaPluginBridge") { "id:${callback.id}  \tplugin:${this::class.java.simpleName}  \taction:${func}  \targs:${args}" }
        }
        // 如果当前的插件类的异步执行失败了，则通过execute的方法进行执行。
        if (!asyncExecute(func, args, callback)) {
            // Legacy execute expects a JSONArray, so the argument object becomes its single
            // element: {"a":1} gives [{"a":1}], while text that is not a JSON object gives [{}].
            val array = JSONArray()
            try {
                array.put(JSONObject(args))
            } catch (e: JSONException) {
                array.put(JSONObject())
            }
            try {
                if (execute(func, array, callback)) {
                    return true
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                callback.error(ResultError(ResultError.PARAMS_ERROR))
            }
            return false
        }
        return true
    }

    fun bridgeSyncExecute(func: String, args: String): Result {
        if (LogUtils.writeToFileLevel <= Log.DEBUG) {
            LogUtils.i("CordovaPluginBridge", "plugin:${this::class.java.simpleName}  \taction:${func}  \targs:${args}")
        }
        // Without an override, syncExecute answers FUNC_NOT_EXECUTE.
        return syncExecute(func, args)
    }

    /**
     * Must run before any other member that reads activity, fragment, engine or cordova.
     */
    open fun init(activity: BridgeActivity, fragment: BridgeFragment?, engine: CordovaWebViewEngine) {
        softActivity = SoftReference(activity)
        softFragment = SoftReference(fragment)
        softEngine = SoftReference(engine)
        // Gives legacy code that refers to cordova a handle on this plugin.
        cordova = this
        // Each activity event is forwarded to the matching open hook of this plugin.
        activity.apply {
            //Activity
            doOnDestroyed {
                onDestroy()
            }
            doOnPaused {
                onPause()
            }
            doOnResumed {
                onResume()
            }
            doOnSaveInstanceState {
                onSaveInstanceState(it)
            }
            doOnStart {
                onStart()
            }
            doOnStop {
                onStop()
            }
            //Activity Result
            doOnActivityResult { requestCode, resultCode, data ->
                onActivityResult(requestCode, resultCode, data)
            }
            //new intent
            doOnNewIntent {
                onNewIntent(it)
            }
        }
    }

    /**
     * 同步执行
     */
    open fun syncExecute(func: String, args: String): Result {
        return ResultError(ResultError.FUNC_NOT_EXECUTE)
    }


    fun onMessage(action: String, data: Any?) {
        // The activity receives the message only when there is no fragment or the fragment's
        // onMessage yields null.
        if(fragment?.onMessage(action, data)==null) {

            activity?.onMessage(action,data)
        }
    }

    /**
     * 异步执行
     */
    open fun asyncExecute(func: String, args: String, callback: CallbackContext): Boolean {
        return false
    }

    @Deprecated("this func is just for legacy code that depends on cordova",
            replaceWith = ReplaceWith("false"))
    @Throws(JSONException::class)
    open fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {
        return false
    }

    open fun onDestroy() {

    }

    open fun onPause() {

    }

    open fun onResume() {

    }

    open fun onStop() {

    }

    open fun onStart() {

    }

    open fun onNewIntent(intent: Intent?) {

    }

    open fun onSaveInstanceState(outState: Bundle?) {

    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {

    }

    /**
     * CallbackContext负责向插件生成者传递执行效果
     */
    class CallbackContext(val id: String,
                          private val plugin: CmpBridge?,
                          private val success: String,
                          private val error: String
    ) {
        @JvmOverloads
        fun success(info: Any? = null) {
            // Any value that is not already a ResultSuccess is wrapped, so success("ok") sends
            // ResultSuccess("ok") and success() sends ResultSuccess(null).
            val fixInfo = info as? ResultSuccess
                    ?: ResultSuccess(info)
            // A blank callback name skips the JS call, but the result is still logged; a null
            // plugin passes a null engine to execJs.
            if (success.isNotBlank()) {
                runOnUiThread {
                    execJs(
                            plugin?.engine,
                            success,
                            fixInfo, id)
                }
            }
            LogUtils.d("CordovaPluginBridge") { "id:$id  \tresult:${fixInfo.toJson()}" }
        }

        @JvmOverloads
        fun error(errorInfo: ResultError? = null) {
            // The ResultError, or null, goes to the page unchanged.
            if (error.isNotBlank()) {
                runOnUiThread {
                    execJs(
                            plugin?.engine,
                            error, errorInfo, id)
                }
            }
            LogUtils.d("CordovaPluginBridge") { "id:$id  \tresult:${errorInfo?.toJson()}" }
        }

        @Deprecated("this func is just for legacy code that depends on cordova",
                replaceWith = ReplaceWith("false"))
        /**
         * The JSON text travels inside a ResultError tagged with JSON_FORMAT_MAGIC_CODE rather
         * than as its own object.
         */
        fun error(errorInfo: JSONObject) {
            if (error.isNotBlank()) {
                runOnUiThread {
                    execJs(
                            plugin?.engine,
                            error,
                            ResultError(ResultError.JSON_FORMAT_MAGIC_CODE, errorInfo.toString()), id)
                }
            }
            LogUtils.d("CordovaPluginBridge") { "id:$id  \tresult:${errorInfo.toString()}" }
        }
    }

    //兼容cordova用的地方
    protected lateinit var cordova: CmpBridge
}
