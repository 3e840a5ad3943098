package com.rentedex.cmp.speech.data.model;

import android.util.Log;

import com.rentedex.cmp.speech.data.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @desc 协同对象: one collaboration found by the assistant (pending, done or sent), the page that
 * opens it and the list page of the whole search.
 */
public class ColPendingAndDone {
    private static final String TAG = "ColPendingAndDone";

    private String affairId;
    private String summaryId;
    private String subject;
    private String startMemberName;
    private String startDate;
    private String url;
    private String moreUrl;
    private String total;

    public String getAffairId() {
        return affairId;
    }

    public String getSubject() {
        return subject;
    }

    public String getStartMemberName() {
        return startMemberName;
    }

    public String getStartDate() {
        return startDate;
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

    /**
     * Builds one item. searchValue and condition (the field searched) make moreUrl, listType is
     * the list it was found in (listPending, listDone, listSent); total is the server's count.
     */
    public static ColPendingAndDone fill(String searchValue, String condition, String listType, JSONObject jo, String total) {
        ColPendingAndDone data = new ColPendingAndDone();
        data.affairId = jo.optString("affairId", jo.optString("id"));
        data.summaryId = jo.optString("summaryId");
        data.subject = CommonUtils.stringFromHtml(jo.optString("subject"));
        data.startMemberName = jo.optString("startMemberName");
        data.startDate = formatDate(jo.opt("startDate"));
        data.url = "http://collaboration.v5.cmp/v1.0.0/html/details/summary.html?openFrom=robot&affairId="
                + data.affairId + "&summaryId=" + data.summaryId;
        String value = searchValue == null ? "" : searchValue;
        try {
            value = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "fill: ", e);
        }
        data.moreUrl = "http://collaboration.v5.cmp/v1.0.0/html/colAffairs.html?openFrom=robot&affairType=" + listType
                + "&condition=" + condition + "&conditionValue=" + value;
        data.total = total;
        return data;
    }

    /** A null or empty array gives an empty list; an item that cannot be read is left out. */
    public static List<ColPendingAndDone> fillList(String searchValue, String condition, String listType, JSONArray ja, String total) {
        List<ColPendingAndDone> list = new ArrayList<>();
        if (ja == null) {
            return list;
        }
        for (int i = 0; i < ja.length(); i++) {
            try {
                list.add(fill(searchValue, condition, listType, ja.getJSONObject(i), total));
            } catch (Exception e) {
                Log.e(TAG, "fillList: ", e);
            }
        }
        return list;
    }

    /** A time in milliseconds becomes "yyyy-MM-dd HH:mm"; text is kept as it is. */
    static String formatDate(Object value) {
        if (value instanceof Number) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(((Number) value).longValue()));
        }
        return value == null || JSONObject.NULL.equals(value) ? "" : value.toString();
    }
}
