package com.rentedex.cmp.speech.domain.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reaches the app's own classes from the voice assistant by looking up class, method and field
 * names at runtime, so this part compiles without them (as CMPDecoupledUtil does for the base
 * layer): app permissions, the update download, the main screen's pop-up state, the tab bar, the
 * chat service and the file viewer. A target that cannot be reached is logged, and the call
 * answers false, 0 or nothing.
 */
public class InvokeUtil {
    private static final String MAIN_UTILE = "com.rentedex.cmp.ui.main.utile.MainActivityUtile";

    private static Object invokeStatic(String className, String methodName, Class<?>[] types, Object... args) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(methodName, types);
            return method.invoke(null, args);
        } catch (Exception e) {
            LogUtils.e(className + "." + methodName + ": " + e);
            return null;
        }
    }

    private static Object getStatic(String className, String fieldName) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            return field.get(null);
        } catch (Exception e) {
            LogUtils.e(className + "." + fieldName + ": " + e);
            return null;
        }
    }

    private static void setStatic(String className, String fieldName, Object value) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.set(null, value);
        } catch (Exception e) {
            LogUtils.e(className + "." + fieldName + ": " + e);
        }
    }

    /** Whether the user may use the app of this key on the current server. */
    public static boolean hasPermissionsByAppKey(String appKey) {
        Object result = invokeStatic("com.rentedex.cmp.manager.app.ServerAppInfoManager", "hasPermissionsByAppKey",
                new Class[]{String.class}, appKey);
        return Boolean.TRUE.equals(result);
    }

    /** Whether the app's update package is being downloaded. */
    public static boolean isDownloading() {
        Object result = invokeStatic("com.rentedex.cmp.manager.updateapp.CMPCheckUpdate", "isDownloading", new Class[0]);
        return Boolean.TRUE.equals(result);
    }

    /** Whether the main screen lets the smart-message pop-up show (no login dialog holds it back). */
    public static boolean showSmartPop() {
        return Boolean.TRUE.equals(getStatic(MAIN_UTILE, "showSmartPOP"));
    }

    public static void setShowSmartPOP(boolean show) {
        setStatic(MAIN_UTILE, "showSmartPOP", show);
    }

    /**
     * True while smart messages must wait: the login's password check has not run yet, or one of
     * its dialogs holds pop-ups back.
     */
    public static boolean showSmartPopAndhasCheckPwd() {
        return !(showSmartPop() && Boolean.TRUE.equals(getStatic(MAIN_UTILE, "hasCheckPwd")));
    }

    /** How many times the login's password dialog has handed on to smart messages (0 after a login). */
    public static int getCount() {
        Object count = getStatic(MAIN_UTILE, "count");
        return count instanceof Integer ? (Integer) count : 0;
    }

    public static void setHasCheckPwdAndCount(int count, boolean hasCheckPwd) {
        setStatic(MAIN_UTILE, "count", count);
        setStatic(MAIN_UTILE, "hasCheckPwd", hasCheckPwd);
    }

    public static void startWebViewActivity(Context context, Intent intent) {
        invokeStatic("com.rentedex.cmp.utiles.intent.CMPIntentUtil", "startWebViewActivity",
                new Class[]{Context.class, Intent.class}, context, intent);
    }

    /** Reads the main screen's tab bar; the callback gets the tab setting. */
    public static void getTabBarSetting(String hideIds, CMPResultCallback callback) {
        invokeStatic("com.rentedex.cmp.ui.main.utile.NavBarUtile", "getTabBarSetting",
                new Class[]{String.class, CMPResultCallback.class}, hideIds, callback);
    }

    /** Hands a sent chat message to the message list. */
    public static void addRongMessage(Object message, int index) {
        try {
            Class<?> messageClass = Class.forName("io.rong.imlib.model.Message");
            invokeStatic("com.rentedex.cmp.ui.main.conversation.dao.RongDataSourceProvide", "addRongMessage",
                    new Class[]{messageClass, int.class}, message, index);
        } catch (ClassNotFoundException e) {
            LogUtils.e(e.getMessage());
        }
    }

    /** Whether the chat service is connected (it tells the user when it is not). */
    public static boolean isRongInit(Context context) {
        try {
            Object manager = invokeStatic("com.rentedex.rongyun.RongyunManager", "getInstance", new Class[0]);
            Method method = manager.getClass().getMethod("isRongInit", Context.class);
            return Boolean.TRUE.equals(method.invoke(manager, context));
        } catch (Exception e) {
            LogUtils.e("isRongInit: " + e);
            return false;
        }
    }

    /** Opens a downloaded file with an app of the device that can show it. */
    public static void displayByThirdPartySoftware(Activity activity, String fileType, String path) {
        invokeStatic("com.rentedex.cmp.plugins.file.ui.CommonUtils", "displayByThirdPartySoftware",
                new Class[]{Activity.class, String.class, String.class}, activity, fileType, path);
    }
}
