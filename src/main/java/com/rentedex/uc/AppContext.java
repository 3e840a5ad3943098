package com.rentedex.uc;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 聊天模块使用的应用上下文：应用对象本身（BaseApplication 继承它），并保存聊天的运行时数据
 */
public class AppContext extends Application {
    private static AppContext instance;

    /** 当前登录用户的 jid（含资源部分 /xxx） */
    public static String JID = "";
    public static int TOTAL_CHAT_NUMBER = 0;
    public static String TOTAL_CONTACTS_NUMBER = "";
    /** jid 到人员 id 的对应 */
    public static Map<String, String> memberidMap = new HashMap<>();

    private final Map<String, String> memCache = new ConcurrentHashMap<>();

    public AppContext() {
        instance = this;
    }

    public static AppContext getInstance() {
        return instance;
    }

    public String getMemCache(String key) {
        return memCache.get(key);
    }

    public void setMemCache(String key, String value) {
        if (value == null) {
            memCache.remove(key);
        } else {
            memCache.put(key, value);
        }
    }
}
