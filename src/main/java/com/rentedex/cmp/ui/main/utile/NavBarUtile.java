/*
 * Builds the bottom navigation bar setting (TabSetting) and keeps the local state around it: the
 * cached bar JSON, the default selected item, and the portal list. getTabBarSetting clears the
 * shared staticTabSetting and starts LoadNavBarAsyncTask. In the background, the task finds JSON
 * from a one-shot lastPortalList entry, the current portal or the cache, and, for some server
 * versions, the network. It parses that JSON with loadNewSetting and may fall back to
 * loadOldSetting, which reads a config file inside app 52's package. On the UI thread it stores
 * the result in staticTabSetting, which updateDefApp later reads for portalID, so a load should
 * finish before that call.
 */
package com.rentedex.cmp.ui.main.utile;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.common.utils.FileUtils;
import com.rentedex.cmp.common.utils.StringUtils;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.object.not_realm.AppBean;
import com.rentedex.cmp.m3_base.entity.BarInfo;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.entity.TabSetting;
import com.rentedex.cmp.m3_base.manager.MAppManager;
import com.rentedex.cmp.m3_base.utils.CMPSharedPreferenceUtil;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.m3_base.utils.UrlInterceptParserUtil;
import com.rentedex.cmp.manager.AppConfingManager;
import com.rentedex.cmp.manager.app.ServerAppInfoManager;
import com.rentedex.uc.utils.CMPLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 导航条工具类
 */
public class NavBarUtile {

    /**
     * Last setting delivered by LoadNavBarAsyncTask. It is null while a load is running, after a
     * failed load, or when the caller passed no callback.
     */
    public static TabSetting staticTabSetting = null;

    /**
     * 使用隐藏app的ids 获取导航条配置
     *
     * @param hideIds
     */
    public static void getTabBarSetting(final String hideIds, final CMPResultCallback<TabSetting> cmpResultCallback) {
        // Both flags are false, so the lastPortalList branch in doInBackground is never taken from
        // this overload.
        getTabBarSetting(hideIds, false, false, cmpResultCallback);
    }

    /**
     * 使用隐藏app的ids 获取导航条配置
     *
     * @param hideIds
     */
    public static void getTabBarSetting(final String hideIds, boolean refresh, boolean changeCompany, final CMPResultCallback<TabSetting> cmpResultCallback) {

        // Cleared before the task starts, so until onPostExecute runs, updateDefApp sees null and
        // sends no portalID.
        staticTabSetting = null;
        LoadNavBarAsyncTask loadNavBarAsyncTask = new LoadNavBarAsyncTask(cmpResultCallback);
        // The flags travel as "1"/"0" strings because AsyncTask takes a single String varargs.
        // doInBackground reads index 0 as hideIds, 1 as refresh and 2 as changeCompany.
        loadNavBarAsyncTask.execute(hideIds, refresh ? "1" : "0", changeCompany ? "1" : "0");

    }

    /**
     * Runs the fallback chain off the UI thread and delivers the result on the UI thread in
     * onPostExecute.
     */
    private static class LoadNavBarAsyncTask extends AsyncTask<String, Void, TabSetting> {

        /**
         * When this is null, the result is computed but neither stored in staticTabSetting nor
         * delivered.
         */
        private CMPResultCallback cmpResultCallback;

        public LoadNavBarAsyncTask(CMPResultCallback<TabSetting> cmpResultCallback) {
            this.cmpResultCallback = cmpResultCallback;
        }

        @Override
        protected TabSetting doInBackground(String... hideIdsArray) {


            TabSetting result = null;

            // Runs before any source is read, so a stale defaultIndex_n is gone before the bar is
            // built.
            updateUnder260DefaultFirst();

            String navBarJson = null;

            // Only when refresh is off and changeCompany is on. In that case the first entry of
            // the saved lastPortalList wins over the current portal, and its navBar goes through
            // AppConfingManager.getReturnData.
            if (hideIdsArray.length > 0 && "0".equals(hideIdsArray[1]) && "1".equals(hideIdsArray[2])) {


                try {
                    String lastPortalString = CMPSharedPreferenceUtil.getStringValue("lastPortalList");

                    if (!StringUtils.isEmpty(lastPortalString)) {
                        JSONArray curArray = new JSONArray(lastPortalString);
                        if (curArray.length() > 0) {
                            final String curString = curArray.get(0).toString();
                            final JSONObject curObj = new JSONObject(curString);
                            navBarJson = AppConfingManager.getReturnData(curObj.optJSONObject("navBar")).toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Cleared whether or not parsing succeeded, so the next load falls through to
                // getLocalNavBar.
                CMPSharedPreferenceUtil.saveValue("lastPortalList", "");


            }

            //navBarJson不存在再从本地获取
            if(StringUtils.isEmpty(navBarJson)){
                // getLocalNavBar tries the current portal's navBar first, then the cached
                // lastNavBarList.
                navBarJson = getLocalNavBar();
            }

            // The new-format parse runs only from V_6_1_SP2 up, and the network fetch only below
            // V_7_1 when nothing local was found. For example, a pre-7.1 server with no cache
            // requests getNavBarList with a 10000 ms timeout, while a 7.1 server with no cache
            // parses the empty value.
            if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_6_1_SP2)) {
                if (TextUtils.isEmpty(navBarJson) && !ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1)) {
                    try {
                        String url = M3UrlUtile.getRequestV5Path("/rest/m3/navbar/getNavBarList");
                        navBarJson = OkHttpRequestUtil.getSyncString(url, 10000L);
                    } catch (Exception e) {
                        CMPLog.e("通过网络接口获取底部导航数据错误");
                        e.printStackTrace();
                    }
                }
                // loadNewSetting catches any parse failure, including a missing data object, and
                // returns null, which lets the check below fall back.
                result = loadNewSetting(hideIdsArray[0], navBarJson);
            }
            // The bundled fallback is only tried below V_7_1. From V_7_1 up an empty bar is kept,
            // because loadNewSetting then adds a commonapp entry itself.
            if ((result == null || result.getBarButtons() == null || result.getBarButtons().size() == 0) && !ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1)) {
                result = loadOldSetting(hideIdsArray[0]);
            }
            return result;
        }

        @Override
        protected void onPostExecute(TabSetting setting) {
            super.onPostExecute(setting);
            if (cmpResultCallback != null) {

                // Stored before filtering, and the removals below act on this same list, so
                // staticTabSetting ends up with the filtered buttons.
                staticTabSetting = setting;

                if (staticTabSetting == null) {
                    cmpResultCallback.onSuccess(setting);
                    return;
                }

                List<BarInfo> barButtons = staticTabSetting.getBarButtons();
                // Walks backwards so remove(i) does not shift entries that have not been visited
                // yet.
                for (int i = barButtons.size() - 1; i >= 0; i--) {
                    if ("62".equals(barButtons.get(i).getAppId())){   //通讯录没有权限时，底部隐藏该选项
                        if(!ServerAppInfoManager.hasPermissionsByAppKey("addressbook")){
                            barButtons.remove(i);
                        }
                    }
                }
                cmpResultCallback.onSuccess(setting);
            }
        }
    }


    /**
     * Parses the server format {data:{navBarAttribute, navBarList}} into a TabSetting and skips
     * hidden and isShow 0 entries. For example, hideIds "55|58" drops those two app ids. It
     * returns null when any exception escapes parsing.
     */
    private static TabSetting loadNewSetting(final String hideIds, final String jsonString) {
        TabSetting result = new TabSetting();

        boolean hasMyApp = false;
        List<String> hideIdsArray = new ArrayList<String>();
        if (hideIds != null && !hideIds.equals("")) {
            // The pipe is escaped because split takes a regex. An unescaped "|" would split
            // between every character.
            String[] split = hideIds.split("\\|");
            for (int i = 0; i < split.length; i++) {
                hideIdsArray.add(split[i]);
            }
        }

        try {
            final JSONObject obj = new JSONObject(jsonString);
            final JSONObject dataObject = obj.getJSONObject("data");

            // Portal fields come from the first portalList entry, not from jsonString. Errors
            // there are swallowed so the bar can still be built.
            final String portalString = getCurPortal();
            if (portalString != null) {
                try {
                    JSONObject jsonObject = new JSONObject(portalString);
                    if (!jsonObject.isNull("indexAppKey")) {
                        result.setServerDef(jsonObject.optString("indexAppKey"));
                    }
                    if (!jsonObject.isNull("portalID")) {
                        result.setPortalID(jsonObject.optString("portalID"));
                    }

                    if (!jsonObject.isNull("isShowCommonApp")) {
                        result.setShowApps(jsonObject.optInt("isShowCommonApp") == 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Without navBarAttribute, navBarList is never read, so the result has no buttons.
            if (!dataObject.isNull("navBarAttribute")) {
                final JSONObject attributeObject = dataObject.getJSONObject("navBarAttribute");

                if (!attributeObject.isNull("titleColor")) {
                    // The server sends bare hex, so "#" is prepended: titleColor "333333" becomes
                    // "#333333".
                    result.setTitleColor("#" + attributeObject.optString("titleColor"));
                }
                if (!attributeObject.isNull("titleSelectedColor")) {
                    result.setTitleSelectedColor("#" + attributeObject.optString("titleSelectedColor"));
                }
                if (!attributeObject.isNull("titleFontSize")) {
                    result.setTitleFontSize(attributeObject.optString("titleFontSize"));
                }
                if (!attributeObject.isNull("bgImg")) {
                    result.setBgImg(attributeObject.optString("bgImg"));
                }
                if (!attributeObject.isNull("bgColor")) {
                    result.setBgColor("#" + attributeObject.optString("bgColor"));
                }

                final JSONArray navBarListArray = dataObject.getJSONArray("navBarList");
                hasMyApp = false;
                for (int i = 0; i < navBarListArray.length(); i++) {
                    JSONObject appRoot = navBarListArray.getJSONObject(i);

                    // Matched on exact appId strings from hideIds, before the isShow check.
                    if (hideIdsArray.contains(appRoot.optString("appId"))) {
                        continue;
                    }

                    // isShow为0的应用不显示
                    if(appRoot.has("isShow") && appRoot.optInt("isShow") == 0){
                        continue;
                    }

                    String appId = appRoot.optString("appId");
                    // Whether app id 56 appears decides the show_hander value written below.
                    if ("56".equals(appId)) {
                        hasMyApp = true;
                    }

                    BarInfo info = new BarInfo();
                    info.setAppId(appId);
                    info.setAppKey(appRoot.optString("appKey"));
                    info.setName(appRoot.optString("name"));
                    info.setChTitle(appRoot.optString("chTitle"));
                    info.setEnTitle(appRoot.optString("enTitle"));
                    info.setSortNum(appRoot.optString("sortNum"));
                    info.setVersion(appRoot.optString("version"));

                    // With no app object, the URL comes from MAppManager and the mid page is off.
                    // Otherwise the app JSON is kept as a string and the mid page is on.
                    if (appRoot.isNull("app")) {
                        info.setUrl(MAppManager.getAppUrl(info.getAppId()));
                        info.setLoadMidPage(false);
                    }
                    else {
                        info.setApp(appRoot.getJSONObject("app").toString());
                        info.setLoadMidPage(true);
                    }
                    if (!appRoot.isNull("normalImage")) {
                        info.setNormalImageUrl(appRoot.optString("normalImage"));
                    }
                    if (!appRoot.isNull("selectedImage")) {
                        info.setSelectedImageUrl(appRoot.optString("selectedImage"));
                    }
                    // getAppIconUrl returns "" for a missing icon, so replaceAll never sees null.
                    // Each backslash in the resolved URL becomes a forward slash.
                    info.setNormalImageUrl(getAppIconUrl(info.getNormalImageUrl(), info.getAppId(), false).replaceAll("\\\\", "/"));
                    // Placeholder drawables are set for every entry, so the bar has an image until
                    // the remote icon loads.
                    info.setDefaultImagePath(getPlaceholderIcon(appId, false));
                    info.setSelectedImageUrl(getAppIconUrl(info.getSelectedImageUrl(), info.getAppId(), false).replaceAll("\\\\", "/"));
                    info.setDefaultSelectImagePath(getPlaceholderIcon(appId, true));

                    result.getBarButtons().add(info);

                }
            }

            // Ascending by numeric sortNum, so "9" sorts before "10". If either sortNum is not an
            // integer, compare returns -1.
            Collections.sort(result.getBarButtons(), new Comparator<BarInfo>() {
                @Override
                public int compare(BarInfo o1, BarInfo o2) {
                    try {
                        return Integer.valueOf(o1.getSortNum()).compareTo(Integer.parseInt(o2.getSortNum()));
                    }catch (Exception e){
                        return -1;
                    }
                }
            });


            // "false" when app 56 is in the bar, "true" otherwise. loadOldSetting writes the same
            // rule.
            if (hasMyApp) {
                LocalDataUtile.saveDataForKey("show_hander", "false", true, true);
            } else {
                LocalDataUtile.saveDataForKey("show_hander", "true", true, true);
            }



            // 7.1以下版本缓存导航条数据
            if (!ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1)){

                // The raw server JSON is cached, not the filtered result, so hideIds are applied
                // again each time it is read back.
                setLocalNavBar(jsonString);

            }

            // 7.1及以上版本导航条为空时，添加常用应用项
            if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1) && result.getBarButtons().size() == 0) {
                BarInfo info = new BarInfo();
                info.setAppId("commonapp");
                info.setNormalImageUrl("1");
                result.getBarButtons().add(info);
            }

            return result;

        } catch (Exception e) {
            CMPLog.e("服务器配置的导航条配置文件出错!" + jsonString + "\n" + e.getMessage());
            e.printStackTrace();
        }

        // Reached only after an exception, which has already been logged with the offending JSON.
        return null;
    }

    /**
     * Maps the five known app ids to bundled drawable pairs. Any other id, null included, gets the
     * generic def_def pair, so the result is never 0.
     */
    private static int getPlaceholderIcon(String appId, boolean select) {

        int result = 0;
        if ("55".equals(appId)) {//消息
            if (select) {
                result = R.drawable.def_mes_sel;
            } else {
                result = R.drawable.def_mes_def;
            }
        } else if ("58".equals(appId)) {//待办
            if (select) {
                result = R.drawable.def_todo_sel;
            } else {
                result = R.drawable.def_todo_def;
            }
        } else if ("52".equals(appId)) {//协同
            if (select) {
                result = R.drawable.def_work_sel;
            } else {
                result = R.drawable.def_work_def;
            }
        } else if ("62".equals(appId)) {//通讯录
            if (select) {
                result = R.drawable.def_con_sel;
            } else {
                result = R.drawable.def_con_def;
            }
        } else if ("56".equals(appId)) {
            if (select) {
                result = R.drawable.def_my_sel;
            } else {
                result = R.drawable.def_my_def;
            }
        }

        if (result != 0) {
            return result;
        } else {
            if (select) {
                return R.drawable.def_def_sel;
            }
            else {
                return R.drawable.def_def_def;
            }
        }
    }


    /**
     * Returns the rewritten URL only when UrlInterceptParserUtil asks for a replacement and the
     * file exists after the first seven characters are dropped. In every other case, including no
     * replacement being needed, it returns null.
     */
    private static String getFileUrl(String fileUri) {
        String fileUrl = null;
        boolean shouldRepalceLoadUrl = UrlInterceptParserUtil.shouldRepalceLoadUrl(fileUri);
        if (shouldRepalceLoadUrl) {
            try {
                fileUrl = UrlInterceptParserUtil.ReplaceLoadUrl(fileUri);

                String actualPath = fileUrl.substring(7);
                File file = new File(actualPath);

                if (file != null && file.exists()) {
                    return fileUrl;
                }
                else {
                    return null;
                }

            }
            catch (Exception e) {
                return null;
            }
        }
        return fileUrl;

    }


    /**
     * Empty or null input yields "" rather than a request path, so callers can chain string calls
     * on the result.
     */
    private static String getAppIconUrl(String iconUrl, String appId, boolean select) {
        if (TextUtils.isEmpty(iconUrl))
            return "";
        String url = M3UrlUtile.getRequestM3Path(iconUrl);
        return url;
    }


    /**
     * Reads the tab config bundled inside app 52's package. Returns null when that app is not
     * installed. Only JSONException and NumberFormatException are caught here, so other failures
     * propagate to doInBackground.
     */
    private static TabSetting loadOldSetting(final String hideIds) {
        try {
            TabSetting myBuilder = new TabSetting();
            List<String> hideIdsArray = new ArrayList<String>();
            if (hideIds != null && !hideIds.equals("")) {
                String[] split = hideIds.split("\\|");
                for (int i = 0; i < split.length; i++) {
                    hideIdsArray.add(split[i]);
                }
            }

            AppBean appBean = MAppManager.getAppInfo("52");//协同是默认的App
            if (appBean != null) {
                String path = appBean.getAppPath();
                // The first seven characters of the app path are dropped to get a filesystem path.
                // Both the JSON config and the icon font are read from its tabConfig folder.
                String filepath = path.substring(7, path.length());
                String ttfPath = filepath + "/tabConfig/m3TabFont.ttf";//导航条的icon图片


                StringBuilder json = FileUtils.readFile(filepath + "/tabConfig/m3TabConfig.json", "utf-8");
                JSONObject jsonobj = (JSONObject) new JSONTokener(json.toString()).nextValue();
                JSONObject tabBarAttribute = jsonobj.getJSONObject("tabBarAttribute");
                myBuilder.setIconNormalColor("#" + tabBarAttribute.optString("iconNormalColor"));
                myBuilder.setIconSelectedColor("#" + tabBarAttribute.optString("iconSelectedColor"));
                myBuilder.setTitleColor("#" + tabBarAttribute.optString("titleColor"));
                myBuilder.setTitleSelectedColor("#" + tabBarAttribute.optString("titleSelectedColor"));
                myBuilder.setTitleFontName(tabBarAttribute.optString("titleFontName"));
                myBuilder.setTitleFontSize(tabBarAttribute.optString("titleFontSize"));
                myBuilder.setClassType(tabBarAttribute.optString("classType"));
                myBuilder.setTtfPath(ttfPath);

                JSONArray itemAttributes = jsonobj.getJSONArray("itemAttributes");
                boolean hasMyApp = false;
                for (int i = 0; i < itemAttributes.length(); i++) {

                    // The old format keys the id as "appID", not "appId" as in loadNewSetting.
                    if (hideIdsArray.contains(itemAttributes.getJSONObject(i).optString("appID"))) {
                        continue;
                    }

                    String appId = itemAttributes.getJSONObject(i).optString("appID");
                    if ("56".equals(appId)) {
                        hasMyApp = true;
                    }

                    BarInfo info = new BarInfo();
                    info.setAppId(appId);
                    info.setChHansTitle(itemAttributes.getJSONObject(i).optString("chHansTitle"));
                    info.setChTitle(itemAttributes.getJSONObject(i).optString("chTitle"));
                    info.setEnTitle(itemAttributes.getJSONObject(i).optString("enTitle"));
                    info.setVersion(itemAttributes.getJSONObject(i).optString("version"));
                    info.setClassType(itemAttributes.getJSONObject(i).optString("classType"));

                    String code = itemAttributes.getJSONObject(i).optString("normalImage");
                    // Icon glyphs are stored as hex code points: "41" parses to 65 and becomes
                    // "A". A blank or non-hex value throws NumberFormatException, and the whole
                    // method then returns null.
                    info.setNormalImage(new String(Character.toChars(Integer.parseInt(code, 16))));
                    code = itemAttributes.getJSONObject(i).optString("selectedImage");
                    info.setSelectedImage(new String(Character.toChars(Integer.parseInt(code, 16))));
                    info.setUrl(MAppManager.getAppUrl(info.getAppId()));

                    if (!itemAttributes.getJSONObject(i).isNull("normalImageUrl")) {
                        info.setNormalImageUrl(itemAttributes.getJSONObject(i).optString("normalImageUrl"));
                    }
                    if (!itemAttributes.getJSONObject(i).isNull("selectedImageUrl")) {
                        info.setSelectedImageUrl(itemAttributes.getJSONObject(i).optString("selectedImageUrl"));
                    }

                    info.setDefaultImagePath(getPlaceholderIcon(info.getAppId(), false));
                    info.setDefaultSelectImagePath(getPlaceholderIcon(info.getAppId(), true));

                    // An image URL survives only when getFileUrl maps it to an existing local
                    // file. Otherwise it is set to null, and empty strings are also turned into
                    // null.
                    if (!TextUtils.isEmpty(info.getNormalImageUrl())) {
                        String fileUrl = getFileUrl(info.getNormalImageUrl());
                        if (TextUtils.isEmpty(fileUrl)) {
                            fileUrl = null;
                        }
                        info.setNormalImageUrl(fileUrl);
                    }

                    if (!TextUtils.isEmpty(info.getSelectedImageUrl())) {
                        String fileUrl = getFileUrl(info.getSelectedImageUrl());
                        if (TextUtils.isEmpty(fileUrl)) {
                            fileUrl = null;
                        }
                        info.setSelectedImageUrl(fileUrl);
                    }


                    myBuilder.getBarButtons().add(info);
                }

                if (hasMyApp) {
                    LocalDataUtile.saveDataForKey("show_hander", "false", true, true);
                } else {
                    LocalDataUtile.saveDataForKey("show_hander", "true", true, true);
                }

                return myBuilder;
            }
        } catch (JSONException | NumberFormatException e) {
            CMPLog.e("本地配置的导航条配置文件出错!");
            e.printStackTrace();
        }

        // Reached when app 52 is not installed or one of the caught exceptions occurred.
        return null;
    }

    /**
     * From V_7_1 up, runs once: it deletes defaultIndex_n in both storage variants, then writes
     * "true" under 260DefaultFirstUpdated so later loads skip it.
     */
    private static void updateUnder260DefaultFirst() {
        if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1)) {
            String key = "260DefaultFirstUpdated";
            String dataForKey = LocalDataUtile.getDataForKey(key, true, true);
            if(!"true".equals(dataForKey)){
                LocalDataUtile.deleteLoaclDataByKey(true, true, "defaultIndex_n");
                LocalDataUtile.deleteLoaclDataByKey(true, "defaultIndex_n");
                LocalDataUtile.saveDataForKey(key, "true",  true, true, true);
            }
        }
    }

    /**
     * Below V_7_1 it reports success at once with no request. Otherwise it posts the chosen
     * indexAppKey with the portalID of the last loaded setting, and maps a server error to code
     * 100 carrying the server's message.
     */
    public static void updateDefApp(final String key, final CMPResultCallback<String> cmpResultCallback) {


        if (!ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1)){
            cmpResultCallback.onSuccess("");
            return;
        }

        JSONObject obj = new JSONObject();

        try {
            // Read once into a local so the null check and the getPortalID call see the same
            // object.
            final TabSetting tabSetting = staticTabSetting;
            // org.json removes a key when put is given null, so portalID is omitted while no
            // setting is loaded.
            obj.put("portalID", tabSetting != null ? tabSetting.getPortalID() : null);
            obj.put("indexAppKey", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = M3UrlUtile.getRequestM3Path("/seeyon/rest/m3/navbar/customNavBarIndex");
        OkHttpRequestUtil.postAsync(url, obj.toString(), new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {

                cmpResultCallback.onSuccess("");
            }

            @Override
            public void onError(JSONObject errorObject) {
                cmpResultCallback.onError(new CMPErrorCode(100, errorObject.optString("message"), ""));
            }
        });


    }

    /**
     * 本地获取导航条数据
     *
     * @return
     */
    public static String getLocalNavBar() {

        // Tries the current portal's navBar first. When that is absent, empty or fails to parse,
        // it reads the cached lastNavBarList with flags (true, true), then (true).
        String result = null;

        try {
            final String portalString = getCurPortal();
            if (portalString != null) {
                JSONObject jsonObject = new JSONObject(portalString);
                JSONObject navBar = jsonObject.optJSONObject("navBar");
                if(navBar != null) {
                    result = AppConfingManager.getReturnData(navBar).toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if(result == null || result.isEmpty()) {
            result = LocalDataUtile.getDataForKey("lastNavBarList", true, true);
            if (result == null) {
                result = LocalDataUtile.getDataForKey("lastNavBarList", true);
            }
        }

        return result;
    }

    /**
     * 本地缓存导航条数据
     *
     */
    @Deprecated
    public static void setLocalNavBar(String navBarJson) {

        // Written under the same key that getLocalNavBar reads back.
        LocalDataUtile.saveDataForKey("lastNavBarList", navBarJson, true, true, true);

    }

    /**
     * 缓存底部导航条选中项
     * @param defaultApp
     */
    public static void setLocalDefaultIndex(String defaultApp) {

        // Cached only when there is no current portal. With a portal, getLocalDefaultIndex takes
        // the value from indexAppKey instead.
        if(getCurPortal() == null) {

            LocalDataUtile.saveDataForKey("defaultIndex_n", defaultApp, true, true, true);


            if(defaultApp == null){
                // A null value is also written through the two-flag variant, matching the second
                // lookup in getLocalDefaultIndex.
                LocalDataUtile.saveDataForKey("defaultIndex_n", null, true, true);
            }
        }
    }

    /**
     * 获取底部导航条选中项
     */
    public static String getLocalDefaultIndex() {


        String defaultIndexKey = null;

        final String portalString = getCurPortal();
        if(portalString != null){

            try {
                final JSONObject jsonObject = new JSONObject(portalString);
                defaultIndexKey = jsonObject.optString("indexAppKey");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // optString returns "" for a missing indexAppKey, so this falls back to the cache with
        // flags (true, true), then (true).
        if(StringUtils.isEmpty(defaultIndexKey)) {
            defaultIndexKey = LocalDataUtile.getDataForKey("defaultIndex_n", true, true);
            if (defaultIndexKey == null) {
                defaultIndexKey = LocalDataUtile.getDataForKey("defaultIndex_n", true);
            }
        }

        return defaultIndexKey;
    }


    public static void setPortal(String portal) {
        // Holds the raw JSON array string. getCurPortal treats its first element as the current
        // portal.
        CMPSharedPreferenceUtil.saveValue("portalList", portal);
    }

    public static String getPortal() {
        return CMPSharedPreferenceUtil.getStringValue("portalList");
    }

    /**
     * Returns the first element of portalList as a JSON string. It returns null when the list is
     * unset, empty, not an array, or starts with a non-object, since every exception is caught.
     */
    public static String getCurPortal() {
        String portal = getPortal();

        try {
            JSONArray array = new JSONArray(portal);

            if (array.length() > 0) {
                return ((JSONObject) array.get(0)).toString();//取第一个为当前应用的个性化配置
            } else {
                return null;
            }


        } catch (Exception ex) {
            return null;
        }
    }
}
