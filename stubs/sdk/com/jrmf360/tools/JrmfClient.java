/*
 * Stand-in for the jrmf360 SDK's setup (com.jrmf360.tools.JrmfClient): keeps the partner id and the
 * app's user info source.
 */
package com.jrmf360.tools;

import android.content.Context;

import com.jrmf360.tools.interfaces.IJrmfUserInfoProvider;

public class JrmfClient {
    private static String partnerId;
    private static String appName;
    private static boolean dynamicVail;
    private static IJrmfUserInfoProvider userInfoProvider;

    public static void init(Context context, String partnerId, String appName) {
        JrmfClient.partnerId = partnerId;
        JrmfClient.appName = appName;
    }

    public static void dynamicVail(boolean enable) {
        dynamicVail = enable;
    }

    public static void registJrmfUserInfoProvider(IJrmfUserInfoProvider provider) {
        userInfoProvider = provider;
    }

    public static IJrmfUserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }
}
