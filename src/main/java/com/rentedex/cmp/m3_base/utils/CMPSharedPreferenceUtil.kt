/*
 * Stores and reads typed values in preference files whose name depends on the current server and
 * user. Each save or read first builds that file name with getKey, then opens a new
 * SharedPreferencesUtils on the application instance. The three flags nest, so the user id counts
 * only with the server id and the account id only with the user id. Reads return "", 0, 0f or a
 * caller-chosen boolean when the key is absent.
 */
package com.rentedex.cmp.m3_base.utils

import com.rentedex.cmp.common.base.BaseApplication
import com.rentedex.cmp.common.utils.SharedPreferencesUtils
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager

/**
 * 持久化相关基础类，持久化、获取方法等
 */
object CMPSharedPreferenceUtil {

    @JvmStatic
    @JvmOverloads
    fun saveValue(
        key: String,
        data: Any?,
        withServerId: Boolean = true,
        withUserId: Boolean = true,
        withAccountId: Boolean = true
    ) {
        // A null value writes nothing and leaves any earlier value under this key in place.
        if (data == null) {
            return
        }
        val filePath = getKey(withServerId, withUserId, withAccountId)
        // Only String, Int, Long, Boolean and Float are written; a value of any other type falls
        // through the when and nothing is stored.
        when (data) {
            is String -> SharedPreferencesUtils(
                BaseApplication.instance,
                filePath
            ).putStringValue(key, data)

            is Int -> SharedPreferencesUtils(
                BaseApplication.instance,
                filePath
            ).putIntValue(key, data)

            is Long -> SharedPreferencesUtils(
                BaseApplication.instance,
                filePath
            ).putLongValue(key, data)

            is Boolean -> SharedPreferencesUtils(
                BaseApplication.instance,
                filePath
            ).putBooleanValue(key, data)

            is Float -> SharedPreferencesUtils(
                BaseApplication.instance,
                filePath
            ).putFloatValue(key, data)

        }
    }

    /**
     * Callers must pass the same flags they saved with, or the lookup reads a different file and
     * gets the default.
     */
    @JvmStatic
    @JvmOverloads
    fun getStringValue(
        key: String,
        withServerId: Boolean = true,
        withUserId: Boolean = true,
        withAccountId: Boolean = true
    ): String {
        val filePath = getKey(withServerId, withUserId, withAccountId)
        return SharedPreferencesUtils(
            BaseApplication.instance,
            filePath
        ).getStringValue(key, "")
    }

    @JvmStatic
    @JvmOverloads
    fun getLongValue(
        key: String,
        withServerId: Boolean = true,
        withUserId: Boolean = true,
        withAccountId: Boolean = true
    ): Long {
        val filePath = getKey(withServerId, withUserId, withAccountId)
        return SharedPreferencesUtils(
            BaseApplication.instance,
            filePath
        ).getLongValue(key, 0)
    }

    @JvmStatic
    @JvmOverloads
    fun getIntValue(
        key: String,
        withServerId: Boolean = true,
        withUserId: Boolean = true,
        withAccountId: Boolean = true
    ): Int {
        val filePath = getKey(withServerId, withUserId, withAccountId)
        return SharedPreferencesUtils(
            BaseApplication.instance,
            filePath
        ).getIntValue(key, 0)
    }

    @JvmStatic
    @JvmOverloads
    fun getFloatValue(
        key: String,
        withServerId: Boolean = true,
        withUserId: Boolean = true,
        withAccountId: Boolean = true
    ): Float {
        val filePath = getKey(withServerId, withUserId, withAccountId)
        return SharedPreferencesUtils(
            BaseApplication.instance,
            filePath
        ).getFloatValue(key, 0f)
    }

    /**
     * feedBack is the value returned when the key is not present in the chosen file.
     */
    @JvmStatic
    @JvmOverloads
    fun getBooleanValue(
        key: String,
        withServerId: Boolean = true,
        withUserId: Boolean = true,
        withAccountId: Boolean = true,
        feedBack: Boolean = false
    ): Boolean {
        val filePath = getKey(withServerId, withUserId, withAccountId)
        return SharedPreferencesUtils(
            BaseApplication.instance,
            filePath
        ).getBooleanValue(key, feedBack)
    }

    private fun getKey(isServerId: Boolean, isUserId: Boolean, isAccountId: Boolean): String {
        // "def" stays the name when isServerId is false, and stays the prefix when no server info
        // is found.
        var filePath = "def"
        if (isServerId) {
            val serverInfo = ServerInfoManager.getServerInfo()
            serverInfo?.let { filePath = it.serverID + it.baseUrl.replace("/", "") }
            if (isUserId) {
                // The ids are joined with no separator, so the name above becomes "s1http:ab"
                // followed by the userID and then the accountID.
                filePath += CMPUserInfoManager.getUserInfo().userID

                if (isAccountId) {
                    filePath += CMPUserInfoManager.getUserInfo().accountID
                }
            }
        }
        return filePath
    }
}
