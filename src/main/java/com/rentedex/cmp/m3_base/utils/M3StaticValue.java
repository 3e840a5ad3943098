package com.rentedex.cmp.m3_base.utils;

/**
 * 全局静态值
 */
public class M3StaticValue {

    /**
     * 当前壳的版本号，启动时设为 BuildConfig.VERSION_NAME
     */
    public static String CHECK_UPDATE_VERSION = "";
}
