/*
 * Fetches the server's application list, stores the raw JSON locally for native and H5 use, parses
 * it into the shared static serverAppList and derives per-app permission flags from its entries.
 * hasPermissionsByAppKey reads two static maps: appPermissMap, built from the list entries, and
 * appConfigPermissMap, read from the cached login config under "config_key". getServerAppList
 * reloads the list from cache whenever the static copy is null or not initialised, so
 * loadPermissionsMap and getAppInfoByIdAndType only have data after appList has cached a response
 * at some point. Lists from servers older than V_6_1_SP2 use a flat 1.0 layout and are also copied
 * into the H5 database by an AsyncTask.
 */
package com.rentedex.cmp.manager.app;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.gson.reflect.TypeToken;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseRequestIdHandler;
import com.rentedex.cmp.lib_http.utile.HeaderUtile;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.manager.app.db.SynDataToHtmlUtile;
import com.rentedex.cmp.manager.app.entity.ServerAppInfo_2_0;
import com.rentedex.cmp.manager.app.entity.ServerAppList;
import com.rentedex.cmp.manager.app.entity.ServerAppinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取服务器app列表的管理类
 */
public class ServerAppInfoManager {
    /**
     * Cache key for the native copy; loadAppListFromCache reads it, and appList writes the same
     * response string under this key and APPLIST_KEY_H5.
     */
    private static final String APPLIST_KEY = "applist_key";//获取app列表的key，给app使用
    public static final String APPLIST_KEY_H5 =
            "applist_key_h5";//获取app列表的key，给h5使用，在获取到数据时，保存到本地缓存中

    /**
     * Relative path; appList turns it into a full URL with M3UrlUtile.getRequestM3Path.
     */
    private static String APPLIST_PATH = "/api/mobile/app/list";//获取App列表接口路径

    /**
     * Replaced only by loadAppListFromCache on a successful parse, or by initAppInfo with an empty
     * instance; a failed reload keeps the previous value, which may be null.
     */
    public static ServerAppList serverAppList;//原生使用用的AppList对象，里面有获取AppList时获取到的所有AppInfo对象

    //判断app的权限时使用，根据服务器上的appList列表的数据来判断
    private static Map<String, Boolean> appConfigPermissMapPlaceholderUnused;
    /**
     * Keys are the C_sAppPermiss constants or raw bundle names, values come from putResultToMap;
     * null means no app list could be loaded.
     */
    private static Map<String, Boolean> appPermissMap;

    //从登录配置接口获取的addressBook、index和hasAIPlugin字段，用来判断是否拥有通讯录、首页和人工智能插件
    private static Map<String, Boolean> appConfigPermissMap;


    public static final String C_sAppPermiss_sendmessage = "sendmessage";//发消息标识，同时决定即时通讯权限
    public static final String C_sAppPermiss_scanner = "scanner";//扫一扫标识
    public static final String C_sAppPermiss_newpage = "newpage";//新表单标识
    public static final String C_sAppPermiss_newcoll = "newcoll";//新协同功能标识
    public static final String C_sAppPermiss_UC = "uc";//是否有即时通讯标识
    public static final String C_sAppPermiss_Addressbook = "addressbook";//是否管理员给我配置了通讯录
    public static final String C_sAppPermiss_taskManager = "taskmanage";//是否存在立即会议应用
    public static final String C_sAppPermiss_Index = "index";//是否给我配置了首页
    public static final String C_sAppPermiss_HasAIPlugin = "hasAIPlugin";//人工智能插件

    //创建日程，创建会议还有考勤，日程
    public static final String C_sAppPermiss_createMeeting = "createMeeting";
    public static final String C_sAppPermiss_createSchedule = "calendar";
    public static final String C_sAppPermiss_attendance = "attendance";
    /**
     * The kj_ keys are chosen by putResultToMap for calendar and attendance entries whose appType
     * is integration_shortcut, so one bundle name yields separate flags for shortcut and regular
     * entries.
     */
    public static final String C_KJ_sAppPermiss_createSchedule = "kj_calendar";
    public static final String C_KJ_sAppPermiss_attendance = "kj_attendance";
    public static final String C_sAppPermiss_createTask = "createTask";

    /**
     * 根据AppId判断用户是否有这个App应用权限
     */
    public static boolean hasPermissionsByAppKey(String appId) {
        //如果appKey为通讯录，但是需要看，管理员是否给我配置了通讯录
        if (C_sAppPermiss_Addressbook.equals(appId)) {
            // A true config flag grants the address book at once; a false or missing flag falls
            // through, so the app list can still grant it.
            if (hasPermissionsFromConfig(appId)) return hasPermissionsFromConfig(appId);
        } else if (C_sAppPermiss_Index.equals(appId)) {
            // Index and the AI plugin are decided by the login config alone; the app list is never
            // consulted for them.
            return hasPermissionsFromConfig(appId);
        } else if (C_sAppPermiss_HasAIPlugin.equals(appId)) {
            return hasPermissionsFromConfig(appId);
        }

        // Rebuilt lazily; a list with no matching entries gives an empty map, so it is rebuilt
        // again on every call.
        if (appPermissMap == null || appPermissMap.size() == 0) {
            appPermissMap = loadPermissionsMap();
        }

        //如果是uc，有权限时还需要判断是否有即时通讯服务
        if (C_sAppPermiss_UC.equals(appId) && appPermissMap != null && appPermissMap.containsKey(C_sAppPermiss_UC)) {
            // Unboxing is safe because putResultToMap stores only primitive booleans; a true uc
            // flag still needs an IM service, so both must hold.
            if (appPermissMap.get(C_sAppPermiss_UC)) {
                return hasUCService();
            } else {
                return false;
            }
        }

        //如果appPermissMap为空则去读取登录时的配置
        if (appPermissMap == null){
            // Null here means getServerAppList found no list in memory or cache; the config map
            // holds only three keys, so any other id returns false.
            return hasPermissionsFromConfig(appId);
        }

        // An id absent from the list means no permission.
        if (appPermissMap.containsKey(appId)) {
            return appPermissMap.get(appId);
        } else {
            return false;
        }
    }


    /**
     * Order matters: the H5 database is prepared, the list reset, then loadPermissionsMap goes
     * through getServerAppList, which reloads from cache if the fresh instance reports it is not
     * initialised.
     */
    public static void initAppInfo() {
        //初始化数据库
        SynDataToHtmlUtile.initHtmlDataBase();
        serverAppList = new ServerAppList();
        appPermissMap = null;
        appPermissMap = loadPermissionsMap();
        // Re-read on every init so a newer login config replaces the earlier flags.
        initsPermissionsFromConfig();
    }

    private static void initsPermissionsFromConfig() {
        // Created before reading, so a missing or unparsable config leaves an empty, non-null map
        // and hasPermissionsFromConfig returns false for every key without parsing again.
        appConfigPermissMap = new HashMap<>();
        try {
            // The config JSON needs a "data" object; without one getJSONObject throws on the first
            // put and the map stays empty.
            String str = LocalDataUtile.getDataForKey("config_key", true, true);
            if (TextUtils.isEmpty(str)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(str);
            appConfigPermissMap.put(C_sAppPermiss_Addressbook, jsonObject.getJSONObject("data").optBoolean("hasAddressBook", false));
            appConfigPermissMap.put(C_sAppPermiss_Index, jsonObject.getJSONObject("data").optBoolean("hasIndexPlugin", false));
            appConfigPermissMap.put(C_sAppPermiss_HasAIPlugin, jsonObject.getJSONObject("data").optBoolean("hasAIPlugin", false));
        } catch (Exception e) {

        }
    }


    private static boolean hasPermissionsFromConfig(String appId) {
        // Lazy load for callers that reach here before initAppInfo has run.
        if (appConfigPermissMap == null) {
            initsPermissionsFromConfig();
            if (appConfigPermissMap == null) {
                return false;
            }
        }

        if (appConfigPermissMap != null && appConfigPermissMap.containsKey(appId)) {
            return appConfigPermissMap.get(appId);
        } else {
            return false;
        }
    }


    /**
     * 判断是否有即时通讯service
     */
    public static boolean hasUCService() {
        String ucType = CMPUserInfoManager.getUcType();
        // Only the literal "nothing" means no IM service; a null ucType counts as having one.
        return !"nothing".equals(ucType);
    }


    /**
     * 2.0新表单的权限，需要区分是否有新表单和新协同，所以需要筛选出对应的权限
     */
    private static Map<String, Boolean> loadPermissionsMap() {
        ServerAppList serverAppList = getServerAppList();
        if (serverAppList == null) return null;
        List<Map<String, Object>> sumList = new ArrayList<>();

        // When V_6_1_SP2 compares greater than the list version, entries sit in the flat 1.0 list;
        // otherwise they are flattened out of every 2.0 group in order.
        if (ServerInfoManager.VERSION.V_6_1_SP2.compareTo(serverAppList.getVersion()) > 0) {
            List<Map<String, Object>> data_1_0 = serverAppList.getData1_0();
            if (data_1_0 != null) {
                sumList.addAll(data_1_0);
            }
        } else {
            List<ServerAppInfo_2_0> data = serverAppList.getData();
            if (data != null) {
                for (ServerAppInfo_2_0 app_2_0 : data) {
                    List<Map<String, Object>> datas = app_2_0.getAppList();
                    if (datas != null) sumList.addAll(datas);
                }

            }

        }

        Map<String, Boolean> resultMap = new HashMap<>();

        for (Map<String, Object> map : sumList) {
            // Missing keys become empty strings, so an entry without bundleName is stored under ""
            // by the default case.
            String appType = "";
            if (map.containsKey("appType")) appType = map.get("appType").toString();

            String bundleName = "";
            if (map.containsKey("bundleName")) bundleName = map.get("bundleName").toString();

            String isShow = map.get("isShow") == null ? "" : map.get("isShow").toString();

            // integration_shortcut and default entries follow isShow, where only the string "1"
            // counts as shown; nav_bar_todo and nav_bar_my are always granted; any other appType
            // adds nothing, so its bundle reads as false later. Later entries overwrite earlier
            // ones mapping to the same key.
            if ("integration_shortcut".equals(appType)) {
                if ("1".equals(isShow)) {
                    putResultToMap(resultMap, bundleName, appType, true);
                } else {
                    putResultToMap(resultMap, bundleName, appType, false);
                }
                continue;
            }

            if ("default".equals(appType)) {
                if ("1".equals(isShow)) {
                    putResultToMap(resultMap, bundleName, appType, true);
                } else {
                    putResultToMap(resultMap, bundleName, appType, false);
                }
                continue;


            }

            if ("nav_bar_todo".equals(appType)) {
                putResultToMap(resultMap, bundleName, appType, true);
                continue;
            }
            if ("nav_bar_my".equals(appType)) {
                putResultToMap(resultMap, bundleName, appType, true);
                continue;
            }
        }

        return resultMap;
    }

    /**
     * 把数据放到map中
     *
     * @param resultMap
     * @param bundleName
     */
    private static void putResultToMap(Map<String, Boolean> resultMap, String bundleName, String appType, boolean isHave) {
        if (resultMap == null) return;
        // bundleName is never null when called from loadPermissionsMap, which a switch on a String
        // requires.
        switch (bundleName) {
            case "newcoll": {//新协同
                resultMap.put(C_sAppPermiss_newcoll, isHave);
                break;
            }
            case "newpage": {//新表单
                resultMap.put(C_sAppPermiss_newpage, isHave);
                break;
            }
            case "scanner": {
                resultMap.put(C_sAppPermiss_scanner, isHave);
                break;
            }
            // sendmessage also sets uc; a later uc entry overwrites it, so list order decides.
            // E.g. sendmessage shown then uc hidden gives uc=false.
            case "sendmessage": {//即时通讯
                resultMap.put(C_sAppPermiss_sendmessage, isHave);
                resultMap.put(C_sAppPermiss_UC, isHave);
                break;
            }
            case "uc":{
                resultMap.put(C_sAppPermiss_UC,isHave);
                break;
            }
            case "createMeeting": {//创建会议
                resultMap.put(C_sAppPermiss_createMeeting, isHave);
                break;
            }
            case "taskmanage": {//立会
                resultMap.put(C_sAppPermiss_taskManager, isHave);
                break;
            }
            case "calendar": {//创建日程
                // Example: a default calendar entry with isShow "0" sets calendar=false, while a
                // shortcut calendar entry with isShow "1" sets kj_calendar=true.
                if ("integration_shortcut".equals(appType)) {
                    resultMap.put(C_KJ_sAppPermiss_createSchedule, isHave);
                } else {
                    resultMap.put(C_sAppPermiss_createSchedule, isHave);
                }
                break;
            }
            case "attendance": {//考勤
                if ("integration_shortcut".equals(appType)) {
                    resultMap.put(C_KJ_sAppPermiss_attendance, isHave);
                } else {
                    resultMap.put(C_sAppPermiss_attendance, isHave);
                }
                break;
            }
            case "createTask": {//创建任务
                resultMap.put(C_sAppPermiss_createTask, isHave);
                break;
            }
            default: {
                // Other bundle names are stored under their own name, so hasPermissionsByAppKey
                // works for any bundle name, not only the constants.
                resultMap.put(bundleName, isHave);
                break;
            }


        }

    }


    public static String getAppListToStringToH5() {
        // Returns the raw JSON saved by appList or saveAppListStringToH5, unparsed.
        return LocalDataUtile.getDataForKey(APPLIST_KEY_H5);
    }

    /**
     * Flattens the list the same way as loadPermissionsMap and returns the first entry whose
     * appType and appId both match, or null; both arguments must be non-null since equals is
     * called on them.
     */
    public static Map<String, Object> getAppInfoByIdAndType(String appId, String appType) {
        ServerAppList serverAppList = getServerAppList();
        if (serverAppList == null) return null;
        List<Map<String, Object>> sumList = new ArrayList<>();

        if (ServerInfoManager.VERSION.V_6_1_SP2.compareTo(serverAppList.getVersion()) > 0) {
            List<Map<String, Object>> data_1_0 = serverAppList.getData1_0();
            if (data_1_0 != null) {
                sumList.addAll(data_1_0);
            }
        } else {
            List<ServerAppInfo_2_0> data = serverAppList.getData();
            if (data != null) {
                for (ServerAppInfo_2_0 app_2_0 : data) {
                    List<Map<String, Object>> datas = app_2_0.getAppList();
                    if (datas != null) sumList.addAll(datas);
                }
            }
        }

        for (Map<String, Object> map : sumList) {
            String sAppType = map.get("appType") != null ? map.get("appType").toString() : "";
            String sAppId = map.get("appId") != null ? map.get("appId").toString() : "";

            if (appType.equals(sAppType) && appId.equals(sAppId)) {
                return map;
            }
        }


        return null;

    }

    public static void saveAppListStringToH5(String string) {
        // Updates only the H5 copy; the native cache and serverAppList are left as they are.
        LocalDataUtile.saveDataForKey(APPLIST_KEY_H5, string, true, true);
    }

    public static ServerAppList getServerAppList() {
        // Missing or uninitialised lists are reloaded from cache; if that fails the current value,
        // possibly null, is returned.
        if (serverAppList == null || !serverAppList.isInit()) {
            loadAppListFromCache();
        }
        return serverAppList;
    }

    public static void appList(CMPResultCallback cmpResultCallback) {
        String url = M3UrlUtile.getRequestM3Path(APPLIST_PATH);
        // An invalid URL returns without calling the callback, so callers get no reply.
        if (!URLUtil.isValidUrl(url)) {
            return;
        }

        // The request id is the current time in milliseconds, and the timeout is 30 seconds.
        OkHttpRequestUtil.getAsync(System.currentTimeMillis() + "", url, 30 * 1000L, HeaderUtile.getDefHander(), new CMPStringHttpResponseRequestIdHandler() {
            @Override
            public void onSuccess(String s, String requestId) {
                ServerAppList appList = null;

                try {
                    // Parsing here validates the response and rejects empty lists; the parsed
                    // object is not put into serverAppList, which is refreshed only when
                    // getServerAppList next finds it null or uninitialised.
                    appList = resolveAppListInfo(s);
                } catch (Exception e) {
                    e.printStackTrace();
                    cmpResultCallback.onError(new CMPErrorCode(1000, "从服务器端获取所有的应用信息失败", "从服务器端获取所有的应用信息失败"));
                    return;
                }
                if (appList != null) {
                    // Both cache keys are written only after a successful parse, so a bad response
                    // never overwrites a good cached list.
                    LocalDataUtile.saveDataForKey(APPLIST_KEY_H5, s, true, true);
                    LocalDataUtile.saveDataForKey(APPLIST_KEY, s, true, true);
                } else {
                    cmpResultCallback.onError(new CMPErrorCode(1000, "从服务器端获取所有的应用信息失败", "从服务器端获取所有的应用信息失败"));
                }
                cmpResultCallback.onSuccess(s);

            }

            @Override
            public void onError(JSONObject object) {
                // Network and server errors are converted into the CMPErrorCode form the callback
                // expects.
                cmpResultCallback.onError(CMPToJsErrorEntityUtile.getCMPError(object));
            }
        });

    }


    /**
     * 把获取到的应用信息综合保存到html的数据库中
     *
     * @param cmpResultCallback
     */
    public static void sysHtmlDataBase(final CMPResultCallback<String> cmpResultCallback, String requestId) {
        // The H5 database is prepared before any sync task writes to it.
        SynDataToHtmlUtile.initHtmlDataBase();
        ServerAppList appListInfo = ServerAppInfoManager.getServerAppList();
        if (appListInfo != null) {
            String version = appListInfo.getVersion();
            //如果版本号比较低，进行同步操作
            if (ServerInfoManager.VERSION.V_6_1_SP2.compareTo(version) > 0) {
                new SynDataToHtmlAsyncTask(appListInfo, cmpResultCallback, requestId).execute();
            } else {
                cmpResultCallback.onSuccess(requestId);
            }
        } else {
            // Reached when no list exists in memory or in the cache.
            cmpResultCallback.onError(new CMPErrorCode(1000, "加载应用信息失败", "加载应用信息失败"));
        }

    }


    /**
     * 异步类同步数据到h5
     */
    private static class SynDataToHtmlAsyncTask extends AsyncTask<String, Void, Object> {

        /**
         * doInBackground converts and writes the list off the main thread, and onPostExecute
         * reports the outcome back on the main thread.
         */
        private ServerAppList appListInfo;
        private CMPResultCallback<String> cmpResultCallback;
        private String requestID;

        public SynDataToHtmlAsyncTask(ServerAppList appListInfo, CMPResultCallback<String> cmpResultCallback, String requestID) {
            this.appListInfo = appListInfo;
            this.cmpResultCallback = cmpResultCallback;
            this.requestID = requestID;
        }

        @Override
        protected Object doInBackground(String... strings) {
            try {
                if (appListInfo != null) {
                    // Round-trips the generic 1.0 maps through Gson JSON to get typed
                    // ServerAppinfo objects for the database sync.
                    List<ServerAppinfo> serverAppinfos = GsonUtil.fromJson(GsonUtil.toJson(appListInfo.getData1_0()), new TypeToken<List<ServerAppinfo>>() {
                    }.getType());
                    SynDataToHtmlUtile.synAppListToHtml_160(serverAppinfos);
                } else {
                    return new CMPErrorCode(1000, "同步应用信息到H5使用的数据库失败", "同步应用信息到H5使用的数据库失败");
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Errors are returned rather than thrown so onPostExecute can route them; a null
                // result means success.
                return new CMPErrorCode(1000, "同步应用信息到H5使用的数据库失败", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (cmpResultCallback != null) {
                // Any result that is not a CMPErrorCode, including null, is reported as success
                // with the stored request id.
                if (o instanceof CMPErrorCode) {
                    cmpResultCallback.onError((CMPErrorCode) o);
                } else {
                    cmpResultCallback.onSuccess(requestID);
                }
            }
        }
    }


    /**
     * 加载本地存储的数据
     */
    private static boolean loadAppListFromCache() {
        // Returns true only when the cached string parses into a non-empty list; on failure
        // serverAppList is left untouched.
        String data = LocalDataUtile.getDataForKey(APPLIST_KEY);
        if (!TextUtils.isEmpty(data)) {
            try {
                serverAppList = resolveAppListInfo(data);
                return true;

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }
        return false;
    }


    /**
     * 解析appList的数据
     *
     * @param data
     * @throws Exception
     */
    private static ServerAppList resolveAppListInfo(String data) throws Exception {
        ServerAppList serverAppList = null;
        JSONObject jsonObject = new JSONObject(data);

        // A missing or null version defaults to "1.0.0" before going through the same version
        // comparison.
        String version = "1.0.0";
        if (!jsonObject.isNull("version")) {
            version = jsonObject.getString("version");
        }
        if (ServerInfoManager.VERSION.V_6_1_SP2.compareTo(version) > 0) {
            // A missing or null data field is rejected before Gson parsing, so the 1.0 branch
            // never builds from absent data.
            if (jsonObject.isNull("data")) {
                throw new Exception("获取应用信息错误");
            }
            serverAppList = new ServerAppList();
            List<Map<String, Object>> resultList = GsonUtil.fromJson(jsonObject.optJSONArray("data").toString(), new TypeToken<List<Map<String, Object>>>() {
            }.getType());

            serverAppList.setVersion(version);
            serverAppList.setData1_0(resultList);
            // An empty entry list is rejected too, so callers never cache or use an empty app
            // list.
            if (serverAppList == null || serverAppList.getData1_0() == null || serverAppList.getData1_0().size() == 0) {
                throw new Exception("获取应用信息错误");
            }
        } else {
            // The 2.0 layout maps straight onto ServerAppList, including its version and grouped
            // data; a list with no groups is rejected.
            serverAppList = GsonUtil.fromJson(data, ServerAppList.class);
            if (serverAppList == null || serverAppList.getData() == null || serverAppList.getData().size() == 0) {
                throw new Exception("获取应用信息错误");
            }
        }

        return serverAppList;
    }
}
