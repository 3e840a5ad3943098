/*
 * Stand-in for Tencent MTA statistics (com.tencent.stat): no statistics are sent; starting it
 * succeeds and does nothing.
 */
package com.tencent.stat;

import android.content.Context;

public class StatService {
    public static boolean startStatService(Context context, String appKey, String sdkVersion)
            throws MtaSDkException {
        return true;
    }
}
