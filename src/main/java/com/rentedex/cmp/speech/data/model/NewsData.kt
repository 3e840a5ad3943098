/*
 * Builds news search-result items from a JSON array. fillList walks the array and hands each
 * element to fill. fill copies the id, title, publisher name and publish time, then builds a view
 * link from the id and a "more results" link from the URL-encoded search key. Every item stores
 * the same count string. An element that fails to parse is logged and left out, so the rest of the
 * list is still built.
 */
package com.rentedex.cmp.speech.data.model

import android.util.Log
import com.rentedex.cmp.speech.data.util.CommonUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class NewsData {
    var id: String? = null
    var title: String? = null
    var showPublishName: String? = null
    var publishTime: String? = null
    var url: String? = null
    var moreUrl: String? = null
    var count: String? = null

    override fun toString(): String {
        return "BulData{" +
                "id='" + id + '\''.toString() +
                ", title='" + title + '\''.toString() +
                ", url='" + url + '\''.toString() +
                ", publishDate='" + publishTime + '\''.toString() +
                ", showPublishName='" + showPublishName + '\''.toString() +
                '}'.toString()
    }

    companion object {
        const val TAG = "NewsData"

        @Throws(JSONException::class)
        fun fill(searchKey: String, jo: JSONObject, count: String): NewsData {
            val data = NewsData()
            if (jo["id"] != null) data.id = jo.getString("id")
            if (jo["title"] != null) data.title = CommonUtils.stringFromHtml(jo.getString("title"))
            if (jo["showPublishName"] != null) data.showPublishName = jo.getString("showPublishName")
            if (jo["publishTime"] != null) data.publishTime = jo.getString("publishTime")
            // Built after the id is read, because the link embeds that id.
            data.url = "http://news.v5.cmp/v1.0.0/html/newsView.html?openFrom=robot&newsId=${data.id}"
            // If UTF-8 encoding throws, the raw searchKey is kept; normally "a b" becomes "a+b".
            var encodedKey = searchKey
            try {
                encodedKey = URLEncoder.encode(searchKey, "utf-8")
            } catch (e: UnsupportedEncodingException) {
            }
            data.moreUrl = "http://news.v5.cmp/v1.0.0/html/newsIndex.html?openFrom=robot&conditionValue=${encodedKey}"
            data.count = count
            return data
        }

        @JvmStatic
        fun fillList(searchKey: String, ja: JSONArray?, count: String): List<NewsData> {
            // A null or empty array gives a new empty list, never null.
            if (ja == null || ja.length() == 0) return arrayListOf()
            val list = ArrayList<NewsData>()
            val length = ja.length()
            for (i in 0 until length) {
                val data: NewsData
                // Exceptions are caught for each element, so a bad entry drops only itself and the
                // result can be shorter than ja.
                try {
                    data = NewsData.fill(searchKey, ja.getJSONObject(i), count)
                    list.add(data)
                } catch (e: Exception) {
                    Log.e("BulData", "fillList: ", e)
                }
            }
            return list
        }
    }
}
