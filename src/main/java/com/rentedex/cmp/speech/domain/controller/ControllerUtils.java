/*
 * Static helpers that send asynchronous HTTP requests to the server for the speech module's
 * queries: collaboration lists, bulletins, documents, today's schedule, form query trees, news and
 * a leave-form check. Every method except checkLeaveForm reads ServerInfo and prefixes the server
 * URL to a fixed REST path. It then serializes a parameter map with Gson and posts it through
 * OkHttpRequestUtil.postAsync, passing the caller's handler through. When no server URL is
 * configured, those methods only log, so the callback is never invoked and callers waiting on it
 * get no reply.
 */
package com.rentedex.cmp.speech.domain.controller;

import android.util.Log;

import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_http.handler.ICMPHttpResponseHandler;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.speech.data.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class ControllerUtils {
    private static final String TAG = "ControllerUtils";

    /**
     * Writes state and fixed paging and source fields into the caller's own map before
     * serializing. The passed map is changed, and any values the caller set under those keys are
     * overwritten. Only the first page of five items is requested. If no server URL is configured,
     * the map is left untouched.
     */
    public static void getMyDoneCol(HashMap<String, String> jsonObject, String state, ICMPHttpResponseHandler callback) {
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        if (null != serverInfo && null != serverInfo.getServerurl()) {
            String url = serverInfo.getServerurl() + "/rentedex/rest/coll/getCollListByRobot";
            jsonObject.put("state", state);
            jsonObject.put("pageSize", "5");
            jsonObject.put("pageNo", "1");
            jsonObject.put("from", "robot");
            String jsonStr = GsonUtil.toJson(jsonObject);
            LogUtils.i("ctrldev------", () -> "getMyDoneCol: " + jsonStr);
            OkHttpRequestUtil.postAsync(url, jsonStr, callback);
        } else {
            Log.e(TAG, "getMyDoneCol: 服务器配置可为空");
        }
    }

    /**
     * 获取报销协同列表
     * @param callback
     */
    public static void getExpense(ICMPHttpResponseHandler callback) {
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        if (null != serverInfo && null != serverInfo.getServerurl()) {
            // Unlike getMyDoneCol, this builds its own filter: up to 20 items whose subject
            // matches "报销", with fixed state, bodyType and workflowState codes.
            HashMap<String, String> jsonObject = new HashMap<>();
            String url = serverInfo.getServerurl() + "/rentedex/rest/coll/getCollListByRobot";
            jsonObject.put("pageSize", "20");
            jsonObject.put("pageNo", "1");
            jsonObject.put("bodyType", "20");
            jsonObject.put("subject", "报销");
            jsonObject.put("state", "2");
            jsonObject.put("workflowState", "0");
            String jsonStr = GsonUtil.toJson(jsonObject);
            LogUtils.i("ctrldev------", () -> "getMyDoneCol: " + jsonStr);
            OkHttpRequestUtil.postAsync(url, jsonStr, callback);
        } else {
            Log.e(TAG, "getMyDoneCol: 服务器配置可为空");
        }
    }



    /**
     * Searches bulletins by the given text. Paging values are sent as strings here, while getMyDoc
     * and getNews send them as numbers.
     */
    public static void getMyBul(String boardNameStr, ICMPHttpResponseHandler callback) {
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        if (null != serverInfo && null != serverInfo.getServerurl()) {
            String url = serverInfo.getServerurl() + "/rentedex/rest/cmpBulletins/searchByRobot";
            Map<String, Object> objectMap = new HashMap<>();
            objectMap.put("conditionValue", boardNameStr);
            objectMap.put("pageSize", "5");
            objectMap.put("pageNo", "1");
            objectMap.put("from", "robot");
            String jsonStr = GsonUtil.toJson(objectMap);
            LogUtils.i("ctrldev------", () -> "getMyBul: " + jsonStr);
            OkHttpRequestUtil.postAsync(url, jsonStr, callback);
        } else {
            Log.e(TAG, "getMyBul: 服务器配置可为空");
        }
    }

    /**
     * Although named jsonStr, the argument is placed as the plain "value" field of a new map. It
     * is therefore quoted and escaped inside the body rather than posted as-is.
     */
    public static void getMyDoc(String jsonStr, ICMPHttpResponseHandler callback) {
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        if (null != serverInfo && null != serverInfo.getServerurl()) {
            String url = serverInfo.getServerurl() + "/seeyon/rest/docs/archiveList4XZ";
            Map<String, Object> objectMap = new HashMap<>();
            objectMap.put("value", jsonStr);
            objectMap.put("pageNo", 1);
            objectMap.put("pageSize", 5);
            objectMap.put("from", "robot");
            String jsonPath = GsonUtil.toJson(objectMap);
            LogUtils.i("ctrldev------", () -> "getMyDoc: " + jsonPath);
            OkHttpRequestUtil.postAsync(url, jsonPath, callback);

        } else {
            Log.e(TAG, "getMyDoc: 服务器配置可为空");
        }
    }

    public static void getTodaySchedule(ICMPHttpResponseHandler callback) {
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        if (null != serverInfo && null != serverInfo.getServerurl()) {
            String url = serverInfo.getServerurl() + "/rentedex/rest/events/arrangetimes";
            Map<String, Object> objectMap = new HashMap<>();
            // The window bounds come from CommonUtils and are serialized as returned, so their
            // format is decided there.
            objectMap.put("startTime", CommonUtils.getStartTime());
            objectMap.put("endTime", CommonUtils.getEndTime());
            objectMap.put("from", "robot");
            String jsonStr = GsonUtil.toJson(objectMap);
            LogUtils.i("ctrldev------", () -> "getTodaySchedule: " + jsonStr);
            OkHttpRequestUtil.postAsync(url, jsonStr, callback);
        } else {
            Log.e(TAG, "getTodaySchedule: 服务器配置可为空");
        }
    }

    public static void getFormStatistic(String searchValue, ICMPHttpResponseHandler callback) {
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        if (null != serverInfo && null != serverInfo.getServerurl()) {

            String url = serverInfo.getServerurl() + "/rentedex/rest/capForm/getFormQueryTree";
            // Only aListType "2" and the search text are sent. Unlike the other requests there is
            // no paging and no "from" marker, and the body is not logged.
            Map<String, String> objectMap = new HashMap<>();
            objectMap.put("aListType", "2");
            objectMap.put("aSearchValue", searchValue);
            String jsonStr = GsonUtil.toJson(objectMap);
            OkHttpRequestUtil.postAsync(url, jsonStr, callback);

        } else {
            Log.e(TAG, "getTodaySchedule: 服务器配置可为空");
        }
    }

    public static void getNews(String newsTypeStr, ICMPHttpResponseHandler callback) {
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        if (null != serverInfo && null != serverInfo.getServerurl()) {
            // The query string is part of the fixed path. The body searches news titles (condition
            // "title") for the given text, with curTabId "-1" and the first page of five.
            String url = serverInfo.getServerurl() + "/rentedex/rest/cmpNewsList/searchByRobot?&option.n_a_s=1";
            Map<String, Object> objectMap = new HashMap<>();
            objectMap.put("pageNo", 1);
            objectMap.put("pageSize", 5);
            objectMap.put("curTabId", "-1");
            objectMap.put("condition", "title");
            objectMap.put("value", newsTypeStr);
            OkHttpRequestUtil.postAsync(url, GsonUtil.toJson(objectMap), callback);

        } else {
            Log.e(TAG, "getTodaySchedule: 服务器配置可为空");
        }
    }

    /**
     * The only GET request here. It skips the ServerInfo check, leaves building the full URL to
     * M3UrlUtile.getRequestM3Path, and sends no body.
     */
    public static void checkLeaveForm(ICMPHttpResponseHandler callback) {
        //用于判断跳转表单
        OkHttpRequestUtil.getAsync(M3UrlUtile.getRequestM3Path("/rentedex/rest/xiaozhi/check/leave "), callback);
    }
}
