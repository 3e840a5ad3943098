/*
 * Test plugin that handles one async and one sync function by echoing the args string back. Any
 * other function name goes to CmpBridge.
 */
package cmp.jsbridge.plugin

import cmp.jsbridge.plugin.core.CmpBridge
import cmp.jsbridge.util.Result
import cmp.jsbridge.util.ResultError
import cmp.jsbridge.util.ResultSuccess

class TestBridge: CmpBridge() {
    /**
     * Returns true for testFunc even when args are blank, because the error is reported through
     * the callback; for example, args "  " yields ResultError("params error").
     */
    override fun asyncExecute(func: String, args: String, callback: CallbackContext): Boolean {
        return when (func) {
            "testFunc" -> {
                when {
                    args.isBlank() -> {
                        callback.error(ResultError("params error"))
                    }

                    else -> {
                        callback.success(ResultSuccess(args))
                    }
                }
                true
            }
            else -> {
                super.asyncExecute(func, args, callback)
            }
        }

    }
    /**
     * Blank args such as "" return ResultError with code 121; any other args string is returned
     * unchanged inside ResultSuccess.
     */
    override fun syncExecute(func: String, args: String): Result {
        return when(func){
            "testFunc2" -> {
                when {
                    args.isBlank() -> {
                        ResultError( 121, "error")
                    }

                    else -> {
                       ResultSuccess(args)
                    }
                }
            }
            else -> super.syncExecute(func, args)
        }
    }

}
