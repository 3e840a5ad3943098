/*
 * Once init() is called, it is the default uncaught-exception handler for the process. For any
 * uncaught throwable it logs the string, the message, the stack frames and the frames of every
 * chained cause under "crush", then kills the process.
 */
package com.rentedex.cmp.common.base

import android.os.Process

import com.rentedex.cmp.common.extentions.logE

class CrushHandler : Thread.UncaughtExceptionHandler {
    fun init() {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        var builder = StringBuilder("\n")
        builder.append(ex.toString() + "\n")
        builder.append(ex.localizedMessage + "\n")
        ex.stackTrace.forEach { builder.append(it.toString() + "\n") }
        var cause = ex.cause
        while (cause != null) {
            cause.stackTrace.forEach { builder.append(it.toString() + "\n") }
            cause = cause.cause
        }
        logE("crush") { builder.toString() }

        Process.killProcess(Process.myPid())
    }
}
