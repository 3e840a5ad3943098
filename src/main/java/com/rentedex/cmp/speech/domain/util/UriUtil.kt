/*
 * Builds Android resource URIs and query URLs. drawableToUri turns a resource id into an
 * android.resource URI from its package, type and entry names. getUrl appends query parameters,
 * given as a map or a JSON object, as key=value pairs joined by &.
 */
package com.rentedex.cmp.speech.domain.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri

import com.rentedex.cmp.common.utils.GsonUtil

import java.util.HashMap

import org.json.JSONObject

object UriUtil {
    /**
     * 获取R文件id的路径，即路径image...
     */
    fun drawableToUri(id: Int, context: Context): Uri {
        val resources = context.resources
        return Uri.parse(
            ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                    + resources.getResourcePackageName(id) + "/"
                    + resources.getResourceTypeName(id) + "/"
                    + resources.getResourceEntryName(id)
        )
    }

    private fun getUrlParamsByMap(map: Map<String, Any>?): String {
        if (map == null) {
            return ""
        }
        val sb = StringBuilder()
        // Keys and values are written with their string form and are not URL-encoded; pairs follow
        // the map's own iteration order.
        for ((key, value) in map) {
            sb.append("$key=$value").append("&")
        }
        var result = sb.toString()
        // Drops the trailing & after the last pair, so {a=1, b=2} gives a=1&b=2, and an empty map
        // gives nothing.
        if (result.endsWith("&")) {
            result = result.subSequence(0, result.length - 1) as String
        }
        return result
    }

    /**
     * 拼装url
     */
    fun getUrl(url: String, map: Map<String, Any>?): String {
        // A url that already has a query gets & before the pairs, otherwise ? starts one, so
        // getUrl("h/p", {a=1}) gives h/p?a=1.
        return if (url.contains("?")) {
            url + "&" + getUrlParamsByMap(map)
        } else url + "?" + getUrlParamsByMap(map)
    }

    fun getUrl(url: String, json: JSONObject?): String {
        // GsonUtil.fromJson turns the JSON into a HashMap, which the map overload then joins.
        return getUrl(url, GsonUtil.fromJson(json, HashMap<String, Any>().javaClass))
    }
}
