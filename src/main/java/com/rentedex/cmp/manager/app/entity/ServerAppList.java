/*
 * Holds an app list read in either layout, with the version string stored alongside.
 */
package com.rentedex.cmp.manager.app.entity;

import java.util.List;
import java.util.Map;

/**
 * 服务器返回的应用列表：1.0为平铺的应用，2.0按分组
 */
public class ServerAppList {

    private String version;
    private List<ServerAppInfo_2_0> data;
    private List<Map<String, Object>> data1_0;

    public String getVersion() {
        return version;
    }

    public List<ServerAppInfo_2_0> getData() {
        return data;
    }

    public List<Map<String, Object>> getData1_0() {
        return data1_0;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setData1_0(List<Map<String, Object>> data1_0) {
        this.data1_0 = data1_0;
    }

    /**
     * 已读到应用数据时为true
     */
    public boolean isInit() {
        // True once either list is set, even if it is empty; for example, an empty data1_0 list
        // still counts as read.
        return data != null || data1_0 != null;
    }
}
