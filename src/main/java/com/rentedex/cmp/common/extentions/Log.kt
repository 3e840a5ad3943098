/*
 * Each function logs through Logger only when LogUtils.writeToFileLevel is at or below its Android
 * level, and only then evaluates the message lambda; with the threshold at Log.INFO, logD is
 * skipped while logI, logW and logE still log.
 */
package com.rentedex.cmp.common.extentions

import android.util.Log
import com.orhanobut.logger.Logger
import com.rentedex.cmp.common.utils.LogUtils

/**
 * 输出工具
 */
inline fun logV(tag: String = "M3", action: () -> String) {
    if (LogUtils.writeToFileLevel <= Log.VERBOSE) {
        // Sets the tag for the next Logger call, so it must stay directly before that call.
        Logger.t(tag)
        Logger.v(action())
    }
}

inline fun logD(tag: String = "M3", action: () -> String) {
    if (LogUtils.writeToFileLevel <= Log.DEBUG) {
        Logger.t(tag)
        Logger.d(action(), *arrayOf<Any>())
    }
}

inline fun logI(tag: String = "M3", action: () -> String) {
    if (LogUtils.writeToFileLevel <= Log.INFO) {
        Logger.t(tag)
        Logger.i(action())
    }
}

inline fun logW(tag: String = "M3", action: () -> String) {
    if (LogUtils.writeToFileLevel <= Log.WARN) {
        Logger.t(tag)
        Logger.w(action())
    }
}

inline fun logE(tag: String = "M3", action: () -> String) {
    if (LogUtils.writeToFileLevel <= Log.ERROR) {
        Logger.t(tag)
        Logger.e(action())
    }
}
