/*
 * Wraps one private SharedPreferences file chosen at construction and offers typed getters and
 * setters. Each put opens its own editor and calls apply, so the in-memory value changes at once
 * and the disk write happens in the background. Getters return defValue when the key is absent.
 */
package com.rentedex.cmp.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写；不指定文件名时使用应用默认的 包名_preferences 文件
 */
public class SharedPreferencesUtils {
    private final SharedPreferences preferences;

    public SharedPreferencesUtils(Context context) {
        // This is the same file name the platform's default preferences use, so values are shared
        // with PreferenceManager.getDefaultSharedPreferences.
        this(context, context.getPackageName() + "_preferences");
    }

    public SharedPreferencesUtils(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putStringValue(String key, String value) {
        // Putting a null string removes the key.
        preferences.edit().putString(key, value).apply();
    }

    public String getStringValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putIntValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Reading a key stored under another type throws ClassCastException rather than returning
     * defValue.
     */
    public int getIntValue(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putLongValue(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getLongValue(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putBooleanValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putFloatValue(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public float getFloatValue(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }
}
