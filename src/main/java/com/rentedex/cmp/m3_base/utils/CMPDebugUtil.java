/*
 * Persists debug settings in the private DebugConfig SharedPreferences and caches each one in a
 * static field on first read, so later reads skip the preferences. Setters write the cache and the
 * preferences together. setMap serializes the path map to JSON with a synchronous commit, while
 * the two boolean setters use apply.
 */
package com.rentedex.cmp.m3_base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.GsonUtil;

import java.util.HashMap;
import java.util.Map;

public class CMPDebugUtil {

    private static Map<String, String> pathMap;
    private static Boolean isMapping;
    private static Boolean isDebug;

    public static void setMap(Map<String, String> map) {
        pathMap = map;
        SharedPreferences.Editor editor = BaseApplication.getInstance().getSharedPreferences("DebugConfig", Context.MODE_PRIVATE).edit();
        editor.putString("pathMap", GsonUtil.toJson(pathMap));
        editor.commit();
    }

    public static Map<String, String> getMap() {
        // When parsing yields null, an empty HashMap is cached instead, so this method never
        // returns null.
        if (pathMap == null) {
            pathMap = GsonUtil.fromJson(BaseApplication.getInstance().getSharedPreferences("DebugConfig", Context.MODE_PRIVATE).getString("pathMap", ""), new TypeToken<Map<String, String>>() {
            }.getType());
        }
        if (pathMap == null) {
            pathMap = new HashMap<>();
        }
        return pathMap;
    }

    public static void setIsMapping(boolean b) {
        isMapping = b;
        SharedPreferences.Editor editor = BaseApplication.getInstance().getSharedPreferences("DebugConfig", Context.MODE_PRIVATE).edit();
        editor.putBoolean("mapping", b);
        editor.apply();
    }

    public static boolean isMapping() {
        if (isMapping == null) {
            isMapping = BaseApplication.getInstance().getSharedPreferences("DebugConfig", Context.MODE_PRIVATE).getBoolean("mapping", false);
        }
        // Mapping counts as on only while debug is also on; with debug off, a stored mapping flag
        // of true still gives false.
        return isMapping && isDebug();
    }

    public static boolean isDebug() {
        // Read once; a change to the preference made by anything other than setIsDebug is not seen
        // afterwards.
        if (isDebug == null) {
            isDebug = BaseApplication.getInstance().getSharedPreferences("DebugConfig", Context.MODE_PRIVATE).getBoolean("debug", false);
        }
        return isDebug;
    }

    public static void setIsDebug(boolean b) {
        isDebug = b;
        SharedPreferences.Editor editor = BaseApplication.getInstance().getSharedPreferences("DebugConfig", Context.MODE_PRIVATE).edit();
        editor.putBoolean("debug", isDebug);
        editor.apply();
    }
}
