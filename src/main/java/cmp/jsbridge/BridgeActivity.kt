/*
 * Hosts a Cordova web page and hooks the page and other code into activity events. Once the
 * WebViewReady callback fires, the engine gets addCmpJNInterface. A script stored by overrideBack
 * takes over the back key. Configuration, activity-result and new-intent events are passed to
 * registered listeners and lambdas in registration order, after the superclass has handled them.
 */
package cmp.jsbridge

import android.content.Intent
import android.content.res.Configuration
import android.webkit.ValueCallback
import cmp.jsbridge.util.execJs
import java.util.concurrent.CopyOnWriteArrayList
import org.apache.cordova.CordovaActivity
import org.apache.cordova.WebViewReady

open class BridgeActivity: CordovaActivity() {
    /**
     * Copy-on-write list, so a listener can be added while a change is being dispatched; a
     * listener added twice is called twice.
     */
    private val listeners = CopyOnWriteArrayList<ConfigurationChangedListener>()
    var backCallBack: String? = null
    val onActivityResultList = ArrayList<(Int, Int, Intent?) -> Unit>()
    val onNewIntentList = ArrayList<(Intent?) -> Unit>()
    interface ConfigurationChangedListener{
        fun onConfigurationChanged(newConfig: Configuration?)
    }
    override fun doAfterCreateViews() {
        WebViewReady.listenOnUiThread(this, object: WebViewReady.CallBack{
            override fun onReady() {
                appView.engine.addCmpJNInterface()
            }
        })
    }
    /**
     * Passing an empty string restores the default: handleH5BackClick then returns false and back
     * finishes the activity.
     */
    fun overrideBack(callback: String) {
        backCallBack = callback
    }
    /**
     * Once a non-empty script is stored, back presses only run it and never finish the activity.
     */
    override fun onBackPressed() {
        if (!handleH5BackClick()) {
            finish()
        }
    }

    fun setConfigurationChangedListener(listener: ConfigurationChangedListener) {
        listeners.add(listener)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        listeners.forEach {
            it.onConfigurationChanged(newConfig)
        }
    }

    // Runs the page's registered back handler; returns whether one was run.
    protected fun handleH5BackClick(): Boolean {
        when {
            appView == null -> {
                return false
            }

            backCallBack != null && backCallBack != "" -> {
                // The script's result is thrown away by the empty ValueCallback.
                appView.engine.execJs(backCallBack, null, null, ValueCallback { })
                return true
            }
        }
        return false
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        onActivityResultList.forEach { it.invoke(requestCode, resultCode, intent) }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        onNewIntentList.forEach { it.invoke(intent) }
    }

    open fun refresh(){

    }

    /**
     * Clears the lambdas added through doOnActivityResult and doOnNewIntent; configuration
     * listeners stay registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        onActivityResultList.clear()
        onNewIntentList.clear()
    }
}
