/*
 * Fragment version of BridgeActivity's web-view setup and back handling. When the WebViewReady
 * callback fires, the engine gets addCmpJNInterface. On a physical back press, a stored back
 * script runs.
 */
package cmp.jsbridge

import android.webkit.ValueCallback
import cmp.jsbridge.util.execJs
import org.apache.cordova.BaseFragment
import org.apache.cordova.WebViewReady

open class BridgeFragment: BaseFragment() {
    var backCallBack: String? = null
    override fun doAfterCreateViews() {
        WebViewReady.listenOnUiThread(this, object: WebViewReady.CallBack{
            override fun onReady() {
                appView.engine.addCmpJNInterface()
            }
        })
    }
    fun overrideBack(callback: String) {
        backCallBack = callback
    }

    /**
     * The superclass handler runs first, and || short-circuits, so the stored script runs only
     * when that handler returns false.
     */
    override fun handlePhysicalBack(): Boolean {
        return super.handlePhysicalBack() || handleH5BackClick()
    }
    // Runs the page's registered back handler; returns whether one was run.
    protected fun handleH5BackClick(): Boolean {
        when {
            appView == null -> {
                return false
            }

            backCallBack != null && backCallBack != "" -> {
                appView.engine.execJs(backCallBack, null, null, ValueCallback { })
                return true
            }
        }
        return false
    }

    open fun refresh(){

    }
}
