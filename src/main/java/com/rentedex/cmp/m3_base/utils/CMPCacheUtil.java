/*
 * Keeps arbitrary objects by string key in one process-wide map, which exists only after the first
 * set.
 */
package com.rentedex.cmp.m3_base.utils;

import java.util.HashMap;

public final class CMPCacheUtil {
    private CMPCacheUtil() {
    }

    private static HashMap<String ,Object> map;

    /**
     * Returns null both for a missing key and for a key stored with a null value.
     */
    public static Object get(String key) {
        if (map != null && map.containsKey(key)) {
            return map.get(key);
        }
        return null;
    }


    public static void set(String key,Object obj) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(key, obj);
    }

    public static void remove(String key) {
        if (map != null) {
            map.remove(key);
        }
    }

    public static void clear() {
        if (map != null) {
            map.clear();
        }
    }
}
