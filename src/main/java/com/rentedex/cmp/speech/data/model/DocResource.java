/*
 * Builds the assistant's document search results from the server's JSON. fillList walks the array
 * and hands each object to fill, which copies the fields and derives two page addresses: one for
 * the document itself, and one for the document index filtered by the search words. Every item
 * from one call gets the same total and the same moreUrl.
 */
package com.rentedex.cmp.speech.data.model;

import android.util.Log;

import com.rentedex.cmp.speech.data.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 文档对象: one document of the document library found by the assistant.
 */
public class DocResource {
    private static final String TAG = "DocResource";

    private String fr_id;
    private String fr_name;
    private String fr_create_username;
    private String fr_create_time;
    private String url;
    private String moreUrl;
    private String total;

    public String getFr_id() {
        return fr_id;
    }

    public String getFr_name() {
        return fr_name;
    }

    public String getFr_create_username() {
        return fr_create_username;
    }

    /** "yyyy-MM-dd HH:mm". */
    public String getFr_create_time() {
        return fr_create_time;
    }

    public String getUrl() {
        return url;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public String getTotal() {
        return total;
    }

    public static DocResource fill(String searchKey, JSONObject jo, String total) {
        DocResource data = new DocResource();
        // Falls back to "id" when "fr_id" is missing; the id goes into url without encoding.
        data.fr_id = jo.optString("fr_id", jo.optString("id"));
        data.fr_name = CommonUtils.stringFromHtml(jo.optString("fr_name"));
        data.fr_create_username = jo.optString("fr_create_username");
        // A number is read as milliseconds and shown as "yyyy-MM-dd HH:mm"; text is kept as it is,
        // and null becomes an empty string.
        data.fr_create_time = ColPendingAndDone.formatDate(jo.opt("fr_create_time"));
        data.url = "http://doc.v5.cmp/v1.0.0/html/docView.html?openFrom=robot&drId=" + data.fr_id;
        // A null key becomes empty, so moreUrl ends in "conditionValue="; otherwise the key is
        // URL-encoded, e.g. "a b" gives "a+b". If encoding failed, the raw key would be used.
        String key = searchKey == null ? "" : searchKey;
        try {
            key = URLEncoder.encode(key, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "fill: ", e);
        }
        data.moreUrl = "http://doc.v5.cmp/v1.0.0/html/docIndex.html?openFrom=robot&conditionValue=" + key;
        data.total = total;
        return data;
    }

    /** A null or empty array gives an empty list; an item that cannot be read is left out. */
    public static List<DocResource> fillList(String searchKey, JSONArray ja, String total) {
        List<DocResource> list = new ArrayList<>();
        if (ja == null) {
            return list;
        }
        for (int i = 0; i < ja.length(); i++) {
            try {
                list.add(fill(searchKey, ja.getJSONObject(i), total));
            } catch (Exception e) {
                Log.e(TAG, "fillList: ", e);
            }
        }
        return list;
    }
}
