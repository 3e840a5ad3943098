/*
 * Returns the current epoch time in milliseconds as decimal text.
 */
package com.rentedex.cmp.common.utils;

public class TimeUtil {

    /**
     * 当前时间戳（毫秒）的字符串
     */
    public static String getCurrentTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
