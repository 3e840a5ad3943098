/*
 * Small org.json helpers: toMap copies one level of a JSONObject into a HashMap, and getString
 * pulls one value out of JSON text with a fallback.
 */
package com.rentedex.cmp.common.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JSONUtils {

    /**
     * JSON 对象的第一层转成 Map，JSON null 转为 null
     */
    public static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        if (object == null) {
            return map;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.opt(key);
            // Nested objects and arrays stay as JSONObject or JSONArray. Because JSONObject.NULL
            // becomes a Java null, map.get cannot tell a null value from a missing key.
            map.put(key, value == JSONObject.NULL ? null : value);
        }
        return map;
    }

    /**
     * 从 JSON 字符串中取 key 对应的字符串，没有该值或不是 JSON 时返回 defaultValue
     */
    public static String getString(String json, String key, String defaultValue) {
        try {
            // optString turns non-string values into text, so 5 becomes "5". Any exception while
            // parsing returns defaultValue.
            return new JSONObject(json).optString(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
