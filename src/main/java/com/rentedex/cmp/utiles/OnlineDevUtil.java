/*
 * Keeps a bitmask of device types reported online for each server id, and answers isPcOnline,
 * isWeChatOnline and isUcOnline from it. setOnlineDev parses a pipe-separated list into the mask,
 * and the query methods return false for unknown ids.
 */
package com.rentedex.cmp.utiles;

import android.text.TextUtils;

import com.rentedex.cmp.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class OnlineDevUtil
{
    private static final String TAG = "OnlineDevUtil";
    /**
     * A static, unsynchronized map; each set replaces the server's earlier mask instead of merging
     * with it.
     */
    private static Map<String, Integer> onlineDevMap = new HashMap<>();
    private static final int FLAG_PC_ONLINE = 0B0001;
    private static final int FLAG_PHONE_ONLINE = 0B0010;
    private static final int FLAG_UC_ONLINE = 0B0100;
    private static final int FLAG_WECHAT_ONLINE = 0B1000;

    private static void setOnlineDev(String serverId, int devFlag)
    {
        onlineDevMap.put(serverId, devFlag);
    }

    public static boolean isPcOnline(String serverId)
    {
        if (!onlineDevMap.containsKey(serverId))
        {
            LogUtils.d(TAG, () -> "there is no such ServerId in onlineDevMap : " + serverId);
            return false;
        }
        return (FLAG_PC_ONLINE & onlineDevMap.get(serverId)) != 0;
    }

    public static boolean isWeChatOnline(String serverId)
    {
        if (!onlineDevMap.containsKey(serverId))
        {
            LogUtils.d(TAG, () -> "there is no such ServerId in onlineDevMap : " + serverId);
            return false;
        }
        return (FLAG_WECHAT_ONLINE & onlineDevMap.get(serverId)) != 0;
    }

    public static boolean isUcOnline(String serverId)
    {
        if (!onlineDevMap.containsKey(serverId))
        {
            LogUtils.d(TAG, () -> "there is no such ServerId in onlineDevMap : " + serverId);
            return false;
        }
        return (FLAG_UC_ONLINE & onlineDevMap.get(serverId)) != 0;
    }

    /**
     * 设置在线设备 && 在线设备状态
     *
     * @param serverId
     * @param onLineDevTypesStr 比如 1|2
     */
    public static void setOnlineDev(String serverId, String onLineDevTypesStr)
    {
        // An empty id or list leaves any stored mask untouched.
        if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(onLineDevTypesStr))
        {
            return;
        }

        // Example "1|2": 1 | 2 = 3, so isPcOnline returns true and isWeChatOnline returns false.
        String[] typeStringArray = onLineDevTypesStr.split("\\|");
        int onLineDevFlag = 0;
        for (String typeStr:typeStringArray)
        {
            // Values are ORed as raw numbers, so a 3 sets both the PC and phone bits; a
            // non-numeric piece throws NumberFormatException before anything is stored.
            int type = Integer.valueOf(typeStr);
            onLineDevFlag |= type;
        }
        setOnlineDev(serverId, onLineDevFlag);
    }

}
