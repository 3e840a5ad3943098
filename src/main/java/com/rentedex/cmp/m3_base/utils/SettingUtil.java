/*
 * Reads and writes local feature switches through CMPSharedPreferenceUtil.
 */
package com.rentedex.cmp.m3_base.utils;

/**
 * 本机的功能设置
 */
public class SettingUtil {

    private static final String C_sShowCall_Key = "isShowCall";

    /**
     * 来电时是否显示通讯录中的来电人信息（默认关闭）
     */
    public static boolean isShowCall() {
        // Returns false when the isShowCall key has never been saved.
        return CMPSharedPreferenceUtil.getBooleanValue(C_sShowCall_Key, false, false, false, false);
    }

    public static void setIsShowCall(boolean isShowCall) {
        CMPSharedPreferenceUtil.saveValue(C_sShowCall_Key, isShowCall, false, false, false);
    }
}
