/*
 * Maps a recogniser error type to the fixed message shown to the user.
 */
package com.rentedex.cmp.speech.baiduasr.control;

/**
 * Text shown for a recogniser error type.
 */
public class ErrorTranslation {

    /**
     * Types 1 to 9 each have their own text. Any other value, for example 0, 10 or -1, falls
     * through to the default unknown-error text.
     */
    public static String recogError(int errorType) {
        switch (errorType) {
            case 1:
                return "网络超时";
            case 2:
                return "网络连接错误";
            case 3:
                return "音频错误";
            case 4:
                return "协议错误";
            case 5:
                return "客户端错误";
            case 6:
                return "没有听到声音";
            case 7:
                return "没有匹配的识别结果";
            case 8:
                return "识别引擎忙";
            case 9:
                return "缺少录音权限";
            default:
                return "未知错误";
        }
    }
}
