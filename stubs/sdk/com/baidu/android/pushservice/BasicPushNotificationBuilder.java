/*
 * Stand-in for the Baidu push SDK's notification style (com.baidu.android.pushservice.BasicPushNotificationBuilder).
 */
package com.baidu.android.pushservice;

public class BasicPushNotificationBuilder {
    private int statusbarIcon;

    public void setStatusbarIcon(int icon) {
        statusbarIcon = icon;
    }

    public int getStatusbarIcon() {
        return statusbarIcon;
    }
}
