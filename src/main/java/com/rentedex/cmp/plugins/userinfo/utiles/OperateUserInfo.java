/*
 * Keeps the current user string in two places, a static in-memory cache and the private "userinfo"
 * preferences file. Saving writes to both, reading prefers the cache and falls back to the file,
 * and cleaning resets both.
 */
package com.rentedex.cmp.plugins.userinfo.utiles;

import android.content.Context;
import android.content.SharedPreferences;

public class OperateUserInfo {
    public final static String C_sUserInfo_DBName = "userinfo";
    public final static String C_sUserInfo_CurrUser = "curruser";
    private static String saveKey = null;

    public static void saveSaveKey(Context context, String strSaveKey) {
        saveKey = strSaveKey;
        SharedPreferences pref = context.getSharedPreferences(C_sUserInfo_DBName,
                Context.MODE_PRIVATE);
        // commit writes synchronously, so the value is stored before the plugin reports success.
        pref.edit().putString(C_sUserInfo_CurrUser, saveKey).commit();
    }

    public static String getSaveKey(Context context) {
        if (saveKey != null && !"".equals(saveKey.trim()))
            return saveKey;

        SharedPreferences pref = context.getSharedPreferences(C_sUserInfo_DBName,
                Context.MODE_PRIVATE);
        String strSaveKey = pref.getString(C_sUserInfo_CurrUser, null);
        // A missing or empty stored value becomes "def", which is then cached, so later reads skip
        // the file until the next save or clean.
        if (strSaveKey == null || "".equals(strSaveKey))
            strSaveKey = "def";

        saveKey = strSaveKey;
        return saveKey;
    }

    public static void cleanCurrUser(Context context) {
        saveKey = null;
        SharedPreferences pref = context.getSharedPreferences(C_sUserInfo_DBName,
                Context.MODE_PRIVATE);
        // clear removes every key in the file, not only curruser.
        pref.edit().clear().commit();
    }
}
