/*
 * Appends one key=value pair to a URL, either at the very end, after any # fragment, or just
 * before the #. The value is inserted as given, without URL encoding.
 */
package com.rentedex.cmp.common.utils;

public class UrlUtils {

    /**
     * 在 url 末尾（有 # 时即 # 后的页面路由上）拼接 key=value
     */
    public static String splicingUrl(String url, String key, String value) {
        return splicingUrl(url, key, value, true);
    }

    /**
     * @param appendToEnd 为 false 时参数加在 # 之前的查询串中，服务端可以收到
     */
    public static String splicingUrl(String url, String key, String value, boolean appendToEnd) {
        if (url == null) {
            return null;
        }
        int hash = url.indexOf('#');
        String head = url;
        String tail = "";
        // With appendToEnd false, "a#/p" splits into "a" and "#/p" and becomes "a?k=v#/p".
        if (!appendToEnd && hash >= 0) {
            head = url.substring(0, hash);
            tail = url.substring(hash);
        }
        // The separator depends on the segment appended to. With appendToEnd and "a?x=1#/p", the
        // part is "#/p", which has no ?, so the result is "a?x=1#/p?k=v".
        String part = hash >= 0 && appendToEnd ? head.substring(hash) : head;
        String separator = part.contains("?") ? "&" : "?";
        // A trailing ? or & already separates, so "a?" plus k=v gives "a?k=v".
        if (part.endsWith("?") || part.endsWith("&")) {
            separator = "";
        }
        return head + separator + key + "=" + value + tail;
    }
}
