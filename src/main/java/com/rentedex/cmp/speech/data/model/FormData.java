package com.rentedex.cmp.speech.data.model;

import android.util.Log;

import com.rentedex.cmp.speech.data.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 报表对象: one form query or statistic report whose name holds the words searched.
 */
public class FormData {
    private static final String TAG = "FormData";

    private String id;
    private String title;
    private String url;
    private String moreUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /** The words searched; the more list shows them as its title. */
    public String getMoreUrl() {
        return moreUrl;
    }

    public static FormData fill(String searchValue, JSONObject jo) {
        FormData data = new FormData();
        data.id = jo.optString("id");
        data.title = CommonUtils.stringFromHtml(jo.optString("name", jo.optString("title")));
        data.url = "http://formqueryreport.v5.cmp/v1.0.0/html/formQueryReport.html?openFrom=robot&designId=" + data.id
                + "&type=" + jo.optString("type");
        data.moreUrl = searchValue;
        return data;
    }

    /**
     * The server answers a tree: folders carry their reports under "children". The reports are
     * listed flat; a null array gives an empty list.
     */
    public static List<FormData> fillList(String searchValue, JSONArray ja) {
        List<FormData> list = new ArrayList<>();
        add(searchValue, ja, list);
        return list;
    }

    private static void add(String searchValue, JSONArray ja, List<FormData> list) {
        if (ja == null) {
            return;
        }
        for (int i = 0; i < ja.length(); i++) {
            try {
                JSONObject jo = ja.getJSONObject(i);
                JSONArray children = jo.optJSONArray("children");
                if (children != null) {
                    add(searchValue, children, list);
                } else {
                    list.add(fill(searchValue, jo));
                }
            } catch (Exception e) {
                Log.e(TAG, "fillList: ", e);
            }
        }
    }
}
