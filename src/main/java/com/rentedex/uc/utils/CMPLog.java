package com.rentedex.uc.utils;

import com.rentedex.cmp.common.utils.LogUtils;

/**
 * 聊天模块日志，按 LogUtils 的级别输出
 */
public class CMPLog {

    public static void d(String msg) {
        LogUtils.d(msg);
    }

    public static void d(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    public static void i(String msg) {
        LogUtils.i(msg);
    }

    public static void i(String tag, String msg) {
        LogUtils.i(tag, msg);
    }

    public static void e(String msg) {
        LogUtils.e(msg);
    }

    public static void e(String tag, String msg) {
        LogUtils.e(tag, msg);
    }
}
