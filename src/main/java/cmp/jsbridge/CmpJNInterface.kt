package cmp.jsbridge

import android.webkit.JavascriptInterface
import cmp.jsbridge.plugin.core.CmpBridge
import cmp.jsbridge.util.PluginManager
import cmp.jsbridge.util.ResultError
import cmp.jsbridge.util.execJs
import org.apache.cordova.CordovaInterface
import org.apache.cordova.CordovaWebViewEngine

/**
 * The page's way to the bridges named in config.xml (see util.PluginManager), added to a bridge
 * web view as `window.CmpJN` by CordovaWebViewEngine.addCmpJNInterface. A bridge is made and
 * bound to this web view's activity, fragment and engine on its first call, and kept for the
 * later ones. Only a BridgeActivity can host bridges.
 */
class CmpJNInterface(private val engine: CordovaWebViewEngine, private val cordova: CordovaInterface) {
    private val bridges = PluginManager.getPlugins(cordova.activity)

    @Synchronized
    private fun getBridge(name: String): CmpBridge? {
        val entry = bridges[name] ?: return null
        if (entry.plugin == null) {
            val activity = cordova.activity as? BridgeActivity ?: return null
            val bridge = Class.forName(entry.PluginName).newInstance() as CmpBridge
            bridge.init(activity, cordova.fragment as? BridgeFragment, engine)
            entry.plugin = bridge
        }
        return entry.plugin
    }

    /**
     * Runs the action on the UI thread. The bridge answers through the page's functions named by
     * success and error, which get the id and the result; an action that no bridge runs gets
     * error 1002.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    fun asyncExecute(bridge: String, func: String, args: String, id: String, success: String, error: String) {
        cordova.activity.runOnUiThread {
            val plugin = getBridge(bridge)
            if (plugin == null || !plugin.bridgeAsyncExecute(func, args, CmpBridge.CallbackContext(id, plugin, success, error))) {
                execJs(engine, error, ResultError(ResultError.FUNC_NOT_EXECUTE), id)
            }
        }
    }

    /**
     * Runs the action at once and returns its result as JSON text.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    fun syncExecute(bridge: String, func: String, args: String): String =
        (getBridge(bridge)?.bridgeSyncExecute(func, args) ?: ResultError(ResultError.FUNC_NOT_EXECUTE)).toJsonString()
}
