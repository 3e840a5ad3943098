/*
 * Turns the server's day-arrangement array into Schedule items. fill copies the fields, formats
 * both dates and picks by type the page that opens the item and the list page behind "more".
 * fillList then sorts each item by isPending into the caller's two lists. The type string is the
 * one value that steers all of this.
 */
package com.rentedex.cmp.speech.data.model;

import android.util.Log;

import com.rentedex.cmp.speech.data.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * @desc 今日安排: one item of the day's arrangements. Events, meetings and tasks are the
 * arrangements themselves; collaborations and official documents waiting for the user are listed
 * apart ("另外，您还有").
 */
public class Schedule {
    private static final String TAG = "Schedule";

    private String id;
    private String type;
    private String typeName;
    private String title;
    private String createUserName;
    private String beginDate;
    private String endDate;
    private String url;
    private String moreUrl;

    public String getId() {
        return id;
    }

    /** calendar, meeting, taskManage, collaboration or edoc. */
    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    /** "yyyy-MM-dd HH:mm". */
    public String getBeginDate() {
        return beginDate;
    }

    /** "yyyy-MM-dd HH:mm". */
    public String getEndDate() {
        return endDate;
    }

    public String getUrl() {
        return url;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    /**
     * Only collaborations and official documents count as pending; every other type, including an
     * empty one, is an arrangement.
     */
    public boolean isPending() {
        return "collaboration".equals(type) || "edoc".equals(type);
    }

    public static Schedule fill(JSONObject jo) {
        Schedule data = new Schedule();
        data.id = jo.optString("id");
        // optString gives an empty string when "type" is missing and never null, so the switch
        // below cannot fail on it.
        data.type = jo.optString("type");
        data.typeName = jo.optString("typeName");
        data.title = CommonUtils.stringFromHtml(jo.optString("title"));
        data.createUserName = jo.optString("createUserName");
        data.beginDate = ColPendingAndDone.formatDate(jo.opt("beginDate"));
        data.endDate = ColPendingAndDone.formatDate(jo.opt("endDate"));
        switch (data.type) {
            case "meeting":
                data.url = "http://meeting.v5.cmp/v1.0.0/html/meetingDetail.html?openFrom=robot&meetingId=" + data.id;
                break;
            case "taskManage":
                data.url = "http://taskmanage.v5.cmp/v1.0.0/html/taskEditor.html?openFrom=robot&taskId=" + data.id;
                break;
            case "collaboration":
                data.url = "http://collaboration.v5.cmp/v1.0.0/html/details/summary.html?openFrom=robot&affairId=" + data.id;
                break;
            case "edoc":
                data.url = "http://edoc.v5.cmp/v1.0.0/html/edocSummary.html?openFrom=robot&affairId=" + data.id;
                break;
            // Any type not listed above, "calendar" or empty included, opens the calendar event
            // page.
            default:
                data.url = "http://calendar.v5.cmp/v1.0.0/html/newCalEvent.html?openFrom=robot&id=" + data.id;
        }
        // Pending items lead to the pending collaboration list, and all others lead to the
        // calendar's index page.
        data.moreUrl = data.isPending()
                ? "http://collaboration.v5.cmp/v1.0.0/html/colAffairs.html?openFrom=robot&affairType=listPending"
                : "http://calendar.v5.cmp/v1.0.0/html/calendarIndex.html?openFrom=robot";
        return data;
    }

    /**
     * Sorts the server's items into the arrangements (schedules) and the waiting collaborations and
     * documents (tasks). An item that cannot be read is left out.
     */
    public static void fillList(JSONArray ja, List<Schedule> schedules, List<Schedule> tasks) {
        // The caller owns both lists; items are appended without clearing them, and a null array
        // leaves both untouched.
        if (ja == null) {
            return;
        }
        for (int i = 0; i < ja.length(); i++) {
            try {
                // A non-object entry makes getJSONObject throw; the catch below logs it and moves
                // on to the next entry.
                Schedule schedule = fill(ja.getJSONObject(i));
                // Example: items of type meeting, edoc and calendar put meeting and calendar into
                // schedules and edoc into tasks, keeping the server's order in each.
                if (schedule.isPending()) {
                    tasks.add(schedule);
                } else {
                    schedules.add(schedule);
                }
            } catch (Exception e) {
                Log.e(TAG, "fillList: ", e);
            }
        }
    }
}
