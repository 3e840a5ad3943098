package com.rentedex.push.utiles;

import android.content.Context;

import com.rentedex.push.CmpPushManager;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The launcher icon's badge: the app's unread count plus the offline (pushed) messages that
 * arrived since the app last counted them.
 */
public class ShortcutBadgerUtils {
    private static int offlineCount;

    public static void setBadgerCount(Context context, int count) {
        if (count > 0) {
            ShortcutBadger.applyCount(context, count);
        } else {
            ShortcutBadger.removeCount(context);
        }
    }

    public static void clearOfflineCount() {
        offlineCount = 0;
    }

    /**
     * A pushed message arrived: count it and show the sum when the app allows a badge update.
     */
    public static void onReceiveOfflineMessage(Context context) {
        offlineCount++;
        if (CmpPushManager.cmpPushContext != null && CmpPushManager.cmpPushContext.needUpdateBadger(context)) {
            setBadgerCount(context, CmpPushManager.cmpPushContext.getUnreadMessageCount() + offlineCount);
        }
    }
}
