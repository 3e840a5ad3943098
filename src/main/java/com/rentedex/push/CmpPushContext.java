package com.rentedex.push;

import android.content.Context;

import java.util.Map;

/**
 * What the push layer asks of the app that registers it (CmpPushManager.registerPushContext):
 * whether a pushed message may be shown, whether the badge may be updated, the unread count and
 * the package whose launcher a notification opens.
 */
public abstract class CmpPushContext {
    public abstract boolean needSendNotifacation(Context context, Map<String, Object> tDataMap);

    public abstract boolean needUpdateBadger(Context context);

    public abstract int getUnreadMessageCount();

    public abstract String getPackageName();
}
