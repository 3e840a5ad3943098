/*
 * Stand-in for Tencent MTA's web page statistics bridge (com.tencent.stat.hybrid): nothing is
 * collected.
 */
package com.tencent.stat.hybrid;

import android.content.Context;

public class StatHybridHandler {
    public static void init(Context context) {
    }
}
