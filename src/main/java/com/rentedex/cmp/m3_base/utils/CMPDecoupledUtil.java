/*
 * Starts screens, the login flow and an online timer service in other modules by loading their
 * classes by name at run time and invoking static methods through reflection, so this module holds
 * no compile-time reference to them. Every method repeats the same steps: load the class, find the
 * method by its exact parameter types, and invoke it with a null receiver. Any failure, such as an
 * absent class, a changed signature or an exception thrown by the target, is logged by its message
 * and swallowed, so the call returns normally.
 */
package com.rentedex.cmp.m3_base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rentedex.cmp.common.utils.LogUtils;

import java.lang.reflect.Method;

public class CMPDecoupledUtil {

    /**
     * The parameter types given here must match the target's declared ones exactly, since
     * getDeclaredMethod does no widening.
     */
    public static void startWebViewActivity(Context context,Intent intent) {
        try {
            Class clazz = Class.forName("com.rentedex.cmp.utiles.intent.CMPIntentUtil");
            Method method = clazz.getDeclaredMethod("startWebViewActivity", Context.class, Intent.class);
            method.invoke(null, context, intent);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    public static void startStackWebView(Context context,Intent intent) {
        try {
            Class clazz = Class.forName("com.rentedex.cmp.utiles.intent.CMPIntentUtil");
            Method method = clazz.getDeclaredMethod("startStackWebView", Context.class, Intent.class);
            method.invoke(null, context, intent);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    public static void toLoginActivity(Activity context) {
        try {
            Class clazz = Class.forName("com.rentedex.cmp.utiles.intent.CMPIntentUtil");
            Method method = clazz.getDeclaredMethod("toLoginActivity", Activity.class);
            method.invoke(null, context);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    public static void startSelectPersonWebView(Context context, Intent intent) {
        try {
            Class clazz = Class.forName("com.rentedex.cmp.utiles.intent.CMPIntentUtil");
            Method method = clazz.getDeclaredMethod("startSelectPersonWebView", Context.class, Intent.class);
            method.invoke(null, context, intent);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    public static void startOnLineTimerService(Activity activity) {
        try {
            Class clazz =Class.forName("com.rentedex.cmp.ui.service.utiles.OnlineTimerUtile");
            Method method = clazz.getDeclaredMethod("startOnLineTimerService", Activity.class);
            method.invoke(null, activity);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }
}
