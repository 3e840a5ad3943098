/*
 * String helpers: null-or-empty and null-or-blank checks, random alphanumeric strings drawn from
 * SecureRandom, and flattening a JSON object string into a map of its top-level values as text.
 */
package com.rentedex.cmp.common.utils;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StringUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        // trim drops characters up to U+0020, so "  \t" counts as blank.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 由字母和数字组成的长度为 length 的随机字符串
     */
    public static String RandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is picked uniformly from the 62 letters and digits. Length 0 gives
            // "", and a negative length makes the StringBuilder constructor throw.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * 把 JSON 对象字符串转成 key-value 的 Map，值取其字符串形式；无法解析时返回空 Map
     */
    @SuppressWarnings("unchecked")
    public static <T> Map<String, T> convertStringToMap(String json) {
        Map<String, T> map = new HashMap<>();
        if (isEmpty(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // The cast is not checked at run time. Every value is a String, and nested objects
                // become their JSON text, so T must be String or a supertype or reads fail with
                // ClassCastException.
                map.put(key, (T) object.optString(key));
            }
        } catch (Exception e) {
            // A parse failure happens before any key is read, so it is logged and the empty map is
            // returned.
            LogUtils.e("convertStringToMap: " + e);
        }
        return map;
    }
}
