/*
 * Handles the back, overrideBack and refresh actions by calling the fragment, or the activity when
 * that call yields null, and then reports success; any other action returns false so the base
 * class tries execute.
 */
package cmp.jsbridge.plugin.core

class CmpCoreBridge : CmpBridge() {
    override fun asyncExecute(func: String, args: String, callback: CallbackContext): Boolean {
        when (func) {
            "back" -> {
                fragment?.handlePhysicalBack() ?: activity?.finish()
                callback.success()
            }
            "overrideBack" -> {
                fragment?.overrideBack(args) ?: activity?.overrideBack(args)
                callback.success()
            }
            "refresh" -> {
                fragment?.refresh() ?: activity?.refresh()
                callback.success()
            }
            else -> return false
        }
        return true
    }
}
