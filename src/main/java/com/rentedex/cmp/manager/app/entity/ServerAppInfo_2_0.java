/*
 * One group of a 2.0 app list, with each app kept as a raw key-value map.
 */
package com.rentedex.cmp.manager.app.entity;

import java.util.List;
import java.util.Map;

/**
 * 2.0应用列表中的一个分组
 */
public class ServerAppInfo_2_0 {

    private List<Map<String, Object>> appList;

    public List<Map<String, Object>> getAppList() {
        return appList;
    }
}
