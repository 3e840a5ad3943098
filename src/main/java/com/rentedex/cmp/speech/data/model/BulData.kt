/*
 * Builds bulletin records from JSON search results: fillList walks an array and passes each object
 * to fill. fill copies the known keys, strips HTML from the title, and derives a detail link from
 * the id and a list link from the URL-encoded search key. Every record gets the same count string.
 * Objects that throw while parsing are logged and skipped, so the result can be shorter than the
 * array.
 */
package com.rentedex.cmp.speech.data.model

import android.util.Log

import com.rentedex.cmp.speech.data.util.CommonUtils

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import org.json.JSONArray
import org.json.JSONObject

/**
 * @desc 公告对象
 */
class BulData {

    var id: String? = null
    var title: String? = null
    var content: String? = null
    var publishDate: String? = null
    var publishMemberName: String? = null
    var publishDeptName: String? = null
    var url: String? = null
    var moreUrl: String? = null
    var count: String? = null
    /**
     * Shows only six fields; url, moreUrl and count are left out.
     */
    override fun toString(): String {
        return "BulData{" +
                "id='" + id + '\''.toString() +
                ", title='" + title + '\''.toString() +
                ", content='" + content + '\''.toString() +
                ", publishDate='" + publishDate + '\''.toString() +
                ", publishMemberName='" + publishMemberName + '\''.toString() +
                ", publishDeptName='" + publishDeptName + '\''.toString() +
                '}'.toString()
    }

    companion object {

        /**
         * Each key is copied only when present, so a missing key leaves that field null.
         */
        fun fill(searchKey: String, jo: JSONObject, count: String): BulData {
            val data = BulData()
            if (jo.has("id")) {
                data.id = jo.getString("id")
            }
            if (jo.has("title")) {
                data.title = CommonUtils.stringFromHtml(jo.getString("title"))
            }
            if (jo.has("publishMemberName")) {
                data.publishMemberName = jo.getString("publishMemberName")
            }
            if (jo.has("publishDeptName")) {
                data.publishDeptName = jo.getString("publishDeptName")
            }
            // publishDate is filled from the publishDateFormat key.
            if (jo.has("publishDateFormat")) {
                data.publishDate = jo.getString("publishDateFormat")
            }
            data.url =
                "http://bulletin.v5.cmp/v1.0.0/html/bulView.html?openFrom=robot&bulId=" + data.id
            // URLEncoder.encode with a charset name declares UnsupportedEncodingException; if that
            // is raised, the key is appended without encoding. Example: the search key "a b"
            // becomes conditionValue=a+b.
            try {
                data.moreUrl =
                    "http://bulletin.v5.cmp/v1.0.0/html/bulIndex.html?openFrom=robot&conditionValue=" + URLEncoder.encode(
                        searchKey,
                        "utf-8"
                    )
            } catch (e: UnsupportedEncodingException) {
                data.moreUrl =
                    "http://bulletin.v5.cmp/v1.0.0/html/bulIndex.html?openFrom=robot&conditionValue=$searchKey"
            }

            data.count = count
            return data
        }

        const val TAG = "BulData"
        /**
         * 从json数组转换为 BulData 数据对象
         */
        @JvmStatic
        fun fillList(searchKey: String, ja: JSONArray?, count: String): List<BulData> {
            // A null or empty array gives a new empty list, never null.
            if (ja != null && ja.length() != 0) {
                val list = ArrayList<BulData>()
                val length = ja.length()
                for (i in 0 until length) {
                    try {
                        val jsonObject = ja.getJSONObject(i)
                        list.add(fill(searchKey, jsonObject, count))
                    } catch (e: Exception) {
                        Log.e(TAG, "fillList: ", e)
                    }

                }

                return list
            } else {
                return ArrayList()
            }
        }
    }
}
