/*
 * Filters log calls by a minimum level held in writeToFileLevel, then hands accepted messages to
 * the Logger library, whose Android and disk adapters init registers once. setWriteToFileLevel
 * changes that level for a number of hours and stores it with an end time in SharedPreferences.
 * init reapplies the stored level on start only while that end time is in the future.
 * stopLogIfOverTime resets the level to ERROR and clears the file once the end time has passed.
 * LogInfo overloads let callers defer building text until the level check passes.
 */
package com.rentedex.cmp.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.rentedex.cmp.common.base.BaseApplication;

/**
 * 日志工具：只输出级别不低于 writeToFileLevel 的日志（输出到 logcat 并写入日志文件）。
 * 调试模式可临时把级别降到 VERBOSE，过期后由 stopLogIfOverTime 恢复。
 */
public class LogUtils {
    private static final int DEFAULT_LEVEL = Log.ERROR;
    private static final String PREF_NAME = "cmp_log_level";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_END_TIME = "endTime";

    public static String APPLICATION_ID = "";
    /**
     * Lowest Android log priority that is output, from VERBOSE (2) up to ERROR (6); a lower value
     * lets more through. Assigning it directly does not persist it.
     */
    public static int writeToFileLevel = DEFAULT_LEVEL;

    /**
     * Supplies the message lazily; getLog runs only after the level check passes.
     */
    public interface LogInfo {
        String getLog();
    }

    private static boolean adaptersAdded;

    public static void init() {
        // Logger's adapter list may not change while other threads log: it is filled once.
        if (!adaptersAdded) {
            adaptersAdded = true;
            Logger.addLogAdapter(new AndroidLogAdapter());
            Logger.addLogAdapter(new DiskLogAdapter());
        }
        SharedPreferences sp = prefs();
        // A missing end time reads as 0, so a fresh install keeps ERROR. A stored level is used
        // only while its window is still open.
        if (sp != null && System.currentTimeMillis() < sp.getLong(KEY_END_TIME, 0)) {
            writeToFileLevel = sp.getInt(KEY_LEVEL, DEFAULT_LEVEL);
        }
    }

    /**
     * 在 hours 小时内使用 level 级别输出日志
     */
    public static void setWriteToFileLevel(int level, int hours) {
        // The in-memory level changes at once, and the stored copy lets init reapply it after a
        // restart. hours * 3600000L is computed as a long, so 2 hours adds 7,200,000 ms without
        // int overflow.
        writeToFileLevel = level;
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putInt(KEY_LEVEL, level)
                    .putLong(KEY_END_TIME, System.currentTimeMillis() + hours * 3600000L).apply();
        }
    }

    public static void stopLogIfOverTime() {
        SharedPreferences sp = prefs();
        // No stored end time means no temporary level is active.
        if (sp == null || !sp.contains(KEY_END_TIME)) {
            return;
        }
        if (System.currentTimeMillis() >= sp.getLong(KEY_END_TIME, 0)) {
            writeToFileLevel = DEFAULT_LEVEL;
            // clear() removes both keys, so later calls return early at the contains check.
            sp.edit().clear().apply();
        }
    }

    /**
     * Returns null if getting the application or its preferences throws, so every caller treats
     * preferences as optional.
     */
    private static SharedPreferences prefs() {
        try {
            return BaseApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        } catch (Exception e) {
            return null;
        }
    }

    private static void log(int level, String tag, LogInfo info) {
        // Drops any call below the threshold. With the default ERROR (6), a DEBUG (3) call returns
        // here before getLog runs.
        if (writeToFileLevel > level) {
            return;
        }
        // String.valueOf turns a null message into "null" instead of failing.
        String msg = String.valueOf(info.getLog());
        if (tag != null) {
            // The tag is set on Logger just before the message is logged; untagged calls skip this
            // and use Logger's default tag.
            Logger.t(tag);
        }
        switch (level) {
            case Log.VERBOSE:
                // An empty argument array means msg is logged as is rather than run through
                // String.format.
                Logger.v(msg, new Object[0]);
                break;
            case Log.DEBUG:
                Logger.d(msg, new Object[0]);
                break;
            case Log.INFO:
                Logger.i(msg, new Object[0]);
                break;
            case Log.WARN:
                Logger.w(msg, new Object[0]);
                break;
            // ERROR and any level not listed above go to Logger.e.
            default:
                Logger.e(msg, new Object[0]);
                break;
        }
    }

    public static void v(String msg) {
        log(Log.VERBOSE, null, () -> msg);
    }

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, tag, () -> msg);
    }

    public static void d(String msg) {
        log(Log.DEBUG, null, () -> msg);
    }

    public static void d(LogInfo info) {
        log(Log.DEBUG, null, info);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, () -> msg);
    }

    public static void d(String tag, LogInfo info) {
        log(Log.DEBUG, tag, info);
    }

    public static void i(String msg) {
        log(Log.INFO, null, () -> msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, () -> msg);
    }

    public static void i(String tag, LogInfo info) {
        log(Log.INFO, tag, info);
    }

    public static void w(String msg) {
        log(Log.WARN, null, () -> msg);
    }

    public static void e(String msg) {
        log(Log.ERROR, null, () -> msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, () -> msg);
    }

    public static void e(String tag, LogInfo info) {
        log(Log.ERROR, tag, info);
    }

    public static void json(String tag, String json) {
        json(tag, () -> json);
    }

    /**
     * json 以 DEBUG 级别格式化输出
     */
    public static void json(String tag, LogInfo info) {
        // Same threshold check as log, fixed at DEBUG, so JSON output is suppressed at the default
        // ERROR level.
        if (writeToFileLevel > Log.DEBUG) {
            return;
        }
        Logger.t(tag);
        Logger.json(info.getLog());
    }
}
