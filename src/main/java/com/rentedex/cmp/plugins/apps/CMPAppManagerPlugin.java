/*
 * Bridges JavaScript calls from a Cordova web page to app and module management in the host app.
 * execute matches an action string and either answers inline or hands the first JSON argument to a
 * helper. Installed H5 modules are located through MAppManager, and the entry paths in their
 * manifest are read to build URLs that open in a new web view screen or in the current one. Native
 * apps are reached through Android intents, with a download-link fallback. Zip packages are
 * downloaded with progress reported on a kept callback, and modules are deleted from disk and from
 * the default Realm.
 */
package com.rentedex.cmp.plugins.apps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.CipherUtils;
import com.rentedex.cmp.common.utils.FileUtils;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.common.utils.StringUtils;
import com.rentedex.cmp.common.utils.UrlUtils;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.object.AppInfo;
import com.rentedex.cmp.m3_base.db.object.ConversationInfo;
import com.rentedex.cmp.m3_base.db.object.not_realm.AppBean;
import com.rentedex.cmp.m3_base.entity.BarInfo;
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.entity.StackPageInfo;
import com.rentedex.cmp.m3_base.manager.MAppManager;
import com.rentedex.cmp.m3_base.utils.FilePathUtils;
import com.rentedex.cmp.m3_base.utils.M3OrientationControl;
import com.rentedex.cmp.m3_base.utils.ManagerAppUtile;
import com.rentedex.cmp.m3_base.utils.ManifestUtile;
import com.rentedex.cmp.m3_base.utils.UrlInterceptParserUtil;
import com.rentedex.cmp.manager.app.ServerAppInfoManager;
import com.rentedex.cmp.manager.updateapp.DownloadZipUtile;
import com.rentedex.cmp.ui.main.PadMainActivity;
import com.rentedex.cmp.ui.main.conversation.FragmentMsg;
import com.rentedex.cmp.ui.main.conversation.MessageActivity;
import com.rentedex.cmp.ui.main.conversation.dao.ConversationInfoDao;
import com.rentedex.cmp.ui.main.conversation.utile.ConversationRealmUtile;
import com.rentedex.cmp.ui.main.ftagment.FragmentWeb;
import com.rentedex.cmp.ui.main.utile.NavBarUtile;
import com.rentedex.cmp.ui.offlinecontacts.activity.ContactActivity;
import com.rentedex.cmp.utiles.dialog.CMPDialogUtile;
import com.rentedex.cmp.utiles.intent.CMPIntentUtil;

import io.realm.Realm;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most error replies are JSON objects built by CMPToJsErrorEntityUtile.creatError from a numeric
 * code, a user-facing message and a detail string; a few replies in goToMarket and the download
 * dialog are built by hand with code and message keys.
 */
public class CMPAppManagerPlugin extends CordovaPlugin {

    /**
     * appType values read by loadApp: "default" and "integration_local_h5" take the
     * installed-module branch, "integration_native" launches an external app, and
     * "integration_remote_url" opens a remote address.
     */
    private static final String C_sCMPAppManagerPlugin_AppType_Native = "integration_native";
    private static final String C_sCMPAppManagerPlugin_AppType_Url = "integration_remote_url";
    private static final String C_sCMPAppManagerPlugin_AppType_H5 = "integration_local_h5";
    private static final String C_sCMPAppManagerPlugin_AppType_Def = "default";
    private static final String C_sCMPAppManagerPlugin_Load_in_explorer = "loadInExplorer";

    /**
     * Action names compared against the action argument of execute; several other actions are
     * matched there as inline string literals instead.
     */
    private static final String ACTION_OPEN = "openThirdNative";
    private static final String GETAPPLIST_ACTION = "getDownloadAppList";
    private static final String GETENTRYURL_ACTION = "getAppEntryUrl";
    private static final String GETJSAPI_ACTION = "getJSAPIUrl";
    private static final String DOWNLOAD_ACTION = "downloadApp";
    private static final String LOADAPP_ACTION = "loadApp";
    private static final String DELETE_ACTION = "deleteApp";
    private static final String GETAPPSMD5_ACTION = "getPresetAppsMd5";
    private static final String ACTION_CANCEL = "cancelDownloadApp";
    private static final String ACTION_GETAPPINFO = "getAppInfo";
    private static final String GETLocalResourceUrl = "getLocalResourceUrl";
    private static final String GET_APPLIST = "getAppList";
    private static final String SET_APPLIST = "setAppList";
    private static final String ACTION_getAppInfoByIdAndType = "getAppInfoByIdAndType";
    private static final String ACTION_GET_APP_MD5 = "getMD5ByIDs";
    private static final String ACTION_GET_APP_ICON_BY_ID = "getAppIconUrlByAppId";
    private static final String ACTION_LOAD_MESSAGE_APP = "loadMessageApp";
    private static final String ACTION_GET_MESSAGE_COUNT = "getMessageAppCount";


    /**
     * download appends each requested URL followed by a newline to sb.
     */
    private StringBuffer sb = new StringBuffer();
    private StringBuffer ssb = new StringBuffer();
    private StringBuffer esb = new StringBuffer();
    /**
     * Key under which progress is sent: a fraction below 1 while downloading, and the integer 1 in
     * the final success reply.
     */
    private static final String FILE_DOWNLOAD_SIZE = "pos";
    private static final String EXT_DATA_KEY = "extData";
    private static final String URL_KEY = "url";
    private static final String TITLE_KEY = "title";

    /**
     * Returns true for every recognised action except loadInExplorer, whose branch falls through
     * to the final return false; any other action string also reaches that return false.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals(C_sCMPAppManagerPlugin_Load_in_explorer)) {
            try {
                // If no object is passed, argsObj is null and the next line throws; the catch
                // turns that, and a missing browser, into the app_not_find error.
                JSONObject argsObj = args.optJSONObject(0);
                // 启动一个浏览器
                String url = argsObj.optString("url");
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                cordova.startActivity(this, it);
                callbackContext.success();
            } catch (Exception ex) {
                ex.printStackTrace();
                callbackContext.error(cordova.getActivity().getString(R.string.app_not_find));
            }
        } else {
            if (action.equals(
                    DOWNLOAD_ACTION)) {
                // The helpers below read args.optJSONObject(0), which is null when the first
                // argument is missing or not an object, and most of them dereference it without a
                // check.
                download(args.optJSONObject(0), callbackContext);
                return true;
            } else if (action.equals(
                    GETAPPLIST_ACTION)) {
                getDownloadAppList(args.optJSONObject(0), callbackContext);
                return true;
            } else if (action.equals(
                    LOADAPP_ACTION)) {
                loadApp(args.optJSONObject(0), callbackContext);
                return true;
            } else if (action.equals(
                    DELETE_ACTION)) {
                deleteApp(args.optJSONObject(0), callbackContext);
                return true;
            } else if (action.equals(
                    GETJSAPI_ACTION)) {
                getJSAPIUrl(args.optJSONObject(0), callbackContext);
                return true;
            } else if (action.equals(
                    GETAPPSMD5_ACTION)) {
                // getPresetAppsMd5 and cancelDownloadApp are not given the callbackContext, so
                // these two actions send no reply to JavaScript.
                getPresetAppsMd5();
                return true;
            } else if (action.equals(
                    GETENTRYURL_ACTION)) {
                getAppEntryUrl(args.optJSONObject(0), callbackContext);
                return true;
            } else if (action.equals(
                    ACTION_GETAPPINFO)) {
                getAppInfo(args.optJSONObject(0), callbackContext);
                return true;
            } else if (action.equals(
                    ACTION_CANCEL)) {
                cancelDownloadApp();
                return true;
            } else if (action.equals(
                    GETLocalResourceUrl)) {
                getLocalResourceUrl(args.optJSONObject(0), callbackContext);
                return true;
            } else if (action.equals(ACTION_OPEN)) {
                openThirdNative(args.optJSONObject(0), callbackContext);
                return true;
            } else if (GET_APPLIST.equals(action)) {
                // The app list is returned exactly as the string ServerAppInfoManager holds, with
                // no parsing here.
                String appList = ServerAppInfoManager.getAppListToStringToH5();
                callbackContext.success(appList);
                return true;
            } else if (SET_APPLIST.equals(action)) {
                // Both the empty-array check and the isNull check below answer with code 5000 and
                // the localised param_error text as message and detail.
                if (args == null || args.length() == 0) {
                    String msg = SpeechApp.getInstance().getString(R.string.param_error);
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, msg, msg));
                    return true;
                }
                JSONObject obj = args.getJSONObject(0);
                // isNull is true both when the key is absent and when it holds JSON null, so
                // either case is rejected before getString.
                if (obj.isNull("appList")) {
                    String msg = SpeechApp.getInstance().getString(R.string.param_error);
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, msg, msg));
                    return true;
                }
                String appList = obj.getString("appList");
                ServerAppInfoManager.saveAppListStringToH5(appList);
                callbackContext.success();
                return true;
            } else if ("getAppInfoById".equals(action)) {
                if (args == null || args.length() == 0) {
                    String msg = SpeechApp.getInstance().getString(R.string.param_error);
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, msg, msg));
                    return true;
                }
                JSONObject obj = args.getJSONObject(0);
                if (obj.isNull("id")) {
                    String msg = SpeechApp.getInstance().getString(R.string.param_error);
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, msg, msg));
                    return true;
                }
                String id = obj.getString("id");
                // The lambda returns false only while NavBarUtile.staticTabSetting is still null;
                // every path that answers the callback returns true, so the reply is sent once the
                // tab setting exists.
                AndroidUtil.intervalUntilSuccessOnMain(300, true, () -> {
                    if (NavBarUtile.staticTabSetting == null)
                        return false;
                    if (NavBarUtile.staticTabSetting.getBarButtons() != null) {
                        for (BarInfo info : NavBarUtile.staticTabSetting.getBarButtons()) {
                            // The match compares the requested id with each bar button's appKey
                            // and replies with that button's app value.
                            if (id.equals(info.getAppKey())) {
                                callbackContext.success(info.getApp());
                                return true;
                            }
                        }
                    }
                    // Reached when the tab setting exists but no button carries the id, including
                    // when the button list is null.
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, "找不到应用", "找不到应用"));

                    return true;
                });
                return true;
            } else if ("showAddressBook".equals(action)) {
                //显示通讯录
                Intent intent = new Intent();
                // Opens the offline contacts screen and reports success as soon as the start
                // request is made, without waiting for the screen.
                intent.setClass(cordova.getActivity(), ContactActivity.class);
                cordova.startActivity(this, intent);
                callbackContext.success();
                return true;
            } else if ("getNavBarInfo".equals(action)) {
                //获取底部导航的信息
                String navBarStr = NavBarUtile.getLocalNavBar();
                // The stored string must be a JSON object shaped like
                // {"data":{"navBarList":[...]}}; only the navBarList array is returned, serialised
                // back to a string.
                if (TextUtils.isEmpty(navBarStr)) {
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, "底部导航信息为空", "底部导航信息为空"));
                } else {
                    try {
                        JSONObject navObj = new JSONObject(navBarStr);
                        // Any parsing failure, such as a missing data key or navBarList that is
                        // not an array, lands in the catch and yields the generic error.
                        callbackContext.success(navObj.getJSONObject("data").getJSONArray("navBarList").toString());
                    } catch (Exception e) {
                        callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, "获取底部导航信息错误", "获取底部导航信息错误"));
                    }
                }
                return true;
            } else if (ACTION_getAppInfoByIdAndType.equals(action)) {
                // appId is required and checked as for setAppList; appType defaults to "default"
                // when it is absent or null.
                if (args == null || args.length() == 0) {
                    String msg = SpeechApp.getInstance().getString(R.string.param_error);
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, msg, msg));
                    return true;
                }
                JSONObject obj = args.getJSONObject(0);
                if (obj.isNull("appId")) {
                    String msg = SpeechApp.getInstance().getString(R.string.param_error);
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, msg, msg));
                    return true;
                }
                String appId = obj.getString("appId");
                String appType = "default";
                if (!obj.isNull("appType")) {
                    appType = obj.getString("appType");
                }
                try {
                    // A null map means no matching app; a non-null map is serialised with Gson,
                    // and any exception from the lookup or the serialisation is returned with its
                    // text in the detail.
                    Map<String, Object> appInfoMap = ServerAppInfoManager.getAppInfoByIdAndType(appId, appType);
                    if (appInfoMap == null) {
                        callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, "找不到对应应用", "找不到对应应用"));
                    } else {
                        callbackContext.success(GsonUtil.toJson(appInfoMap));
                    }
                } catch (Exception e) {
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, "转化为json串错误", "转化为json串错误" + e.toString()));
                }
                return true;
            } else if (ACTION_GET_APP_MD5.equals(action)) {
                // Expects {"appIDs":[...]} and replies with one {appID, md5, path} object per id
                // in the same order; for example an unknown id "x" yields
                // {"appID":"x","md5":"","path":""}.
                JSONObject jsonObject = args.getJSONObject(0);
                JSONArray jsonArray = jsonObject.getJSONArray("appIDs");
                JSONArray modifyArray = new JSONArray();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each entry is cast to String, so a number or object in appIDs throws
                    // ClassCastException out of execute.
                    String appId = (String) jsonArray.get(i);
                    AppInfo appInfo = MAppManager.getAppPath(appId, "");
                    JSONObject tempJSONObject = new JSONObject();
                    if (appInfo == null) {
                        tempJSONObject.put("appID", appId);
                        tempJSONObject.put("md5", "");
                        tempJSONObject.put("path", "");
                    } else {
                        tempJSONObject.put("appID", appId);
                        tempJSONObject.put("md5", appInfo.getAppZipMd5());
                        // path is filled from the record's URL schemes, not its file path.
                        tempJSONObject.put("path", appInfo.getUrlSchemes());
                    }
                    modifyArray.put(tempJSONObject);
                }
                callbackContext.success(modifyArray.toString());
                return true;
            } else if (ACTION_GET_APP_ICON_BY_ID.equals(action)) {
                getAppIconById(args.optJSONObject(0), callbackContext);
                return true;
            } else if (ACTION_LOAD_MESSAGE_APP.equals(action)) {
                //打开消息应用
                if (cordova.getActivity() instanceof PadMainActivity) {
                    // On the tablet main screen the message list is pushed as a stack page on the
                    // UI thread; success is sent right away, before that task runs.
                    cordova.getActivity().runOnUiThread(() -> {
                        ((PadMainActivity) cordova.getActivity()).loadStackPage(FragmentMsg.newInstance(false), true, true);
                    });
                } else {
                    Intent intent = new Intent(cordova.getActivity(), MessageActivity.class);
                    cordova.startActivity(this, intent);
                }
                callbackContext.success();
                return true;
            } else if (ACTION_GET_MESSAGE_COUNT.equals(action)) {
                // Replies with the unread count as a number.
                int count = ConversationInfoDao.getInstance().getUnCount();
                callbackContext.success(count);
                return true;
            }
        }
        // Returning false tells Cordova the action was not handled, and Cordova then reports an
        // invalid action to the caller.
        return false;
    }

    /**
     * Looks up the conversation record whose cId equals appId in the conversation Realm and
     * replies with the server URL and the record's icon path joined with no separator.
     */
    private void getAppIconById(JSONObject args, CallbackContext callback) {
        try {
            String appId = args.optString("appId");
            // The Realm instance is opened per call and closed in the finally block, which also
            // runs on the early return below.
            Realm realm = Realm.getInstance(
                    ConversationRealmUtile.getConversationRealmConfiguration());
            try {
                ConversationInfo appInfo = realm
                        .where(ConversationInfo.class)
                        .equalTo("cId", appId)
                        .findFirst();
                // A missing record and an empty icon path give the same parameter error.
                if (appInfo == null || TextUtils.isEmpty(appInfo.getIconUrl())) {
                    callback.error(CMPToJsErrorEntityUtile.creatError(5000, "传递参数错误", "传递参数错误"));
                    return;
                } else {
                    callback.success(ServerInfoManager.getServerInfo().getServerurl() + appInfo.getIconUrl());
                }
            } finally {
                realm.close();
            }
        } catch (Exception e) {
            callback.error(CMPToJsErrorEntityUtile.creatError(5000, "传递参数错误", "传递参数错误" + e.toString()));
        }
    }

    /**
     * packageName inside params takes priority: when it is set, androidAppEntry is ignored; when
     * both are empty the caller gets a parameter error.
     */
    private void openThirdNative(JSONObject argsObj, CallbackContext callbackContext) {
        try {
            String androidAppEntry = argsObj.optString("androidAppEntry");
            JSONObject paramsObj = argsObj.optJSONObject("params");
            String androidDownloadUrl = argsObj.optString("androidDownloadUrl");

            // A missing params object makes paramsObj null, and the NullPointerException is turned
            // into the parameter error by the outer catch.
            String packageName = paramsObj.optString("packageName");
            if (!TextUtils.isEmpty(packageName)) {
                //android平台
                //包名不为空，要手机 安装了，拿到安装应用启动intent ，启动

                //手机安装了直接打开
                if (isAppInstalled(cordova.getActivity(), packageName)) {
                    //手机已安装
                    PackageManager packageManager = cordova.getActivity().getPackageManager();
                    // getLaunchIntentForPackage returns null for an installed package with no
                    // launchable activity; putExtra then throws and the outer catch reports a
                    // parameter error.
                    Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                    // The whole params object is forwarded to the launched app as a JSON string
                    // extra named params.
                    intent.putExtra("params", paramsObj.toString());
                    // 要跳转的activity
                    cordova.startActivity(this, intent);
                    callbackContext.success();
                } else {
                    //手机未安装
                    goToMarket(cordova.getActivity(), androidDownloadUrl, callbackContext);
                }
            } else if (!TextUtils.isEmpty(androidAppEntry)) {
                //包名为空，根据 跳转地址 启动
                Uri uri = null;
                try {
                    // If no handler accepts the entry URI, goToMarket opens androidDownloadUrl
                    // instead, and that method answers the callback.
                    uri = Uri.parse(androidAppEntry);
                } catch (Exception e) {
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, "传递参数错误", "传递参数错误" + e.toString()));
                    return;
                }
                try {
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    cordova.startActivity(this, it);
                    callbackContext.success();
                } catch (ActivityNotFoundException ex) {
                    goToMarket(cordova.getActivity(), androidDownloadUrl, callbackContext);
                }
            } else {
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, "传递参数错误", "传递参数错误"));
            }

        } catch (Exception e) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, "传递参数错误", "传递参数错误" + e.toString()));
        }
    }

    /**
     * Encrypts sk with CipherUtils.encrypt using the fixed key string held in privateKey and
     * returns the result.
     */
    private String AesString(String sk) {
        String privateKey = "YOUR_CIPHER_KEY";
        String _sv = sk;
        String sk_enc = CipherUtils.encrypt(privateKey, _sv);
        return sk_enc;
    }

    /**
     * Starts one fixed component with the MAIN action in a new task; no result is reported
     * anywhere.
     */
    @Deprecated
    private void open_otherApp() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.shanxunvip.shanxunvip", "com.shanxunvip.shanxunvip.SplashActivity"));

        intent.setAction("android.intent.action.MAIN");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        cordova.startActivity(this, intent);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot see, which is taken to
     * mean not installed.
     */
    public boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm;
        boolean installed = false;
        try {
            pm = context.getPackageManager();
            pm.getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Views downloadUrl with an ACTION_VIEW intent; success is sent once the activity starts, and
     * if no activity can handle it the reply is an error object with code 1002.
     */
    public void goToMarket(Context context, String downloadUrl, CallbackContext callbackContext) {
        Uri uri = Uri.parse(downloadUrl);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // The intent is started directly on the given context rather than through cordova, so
            // no activity result comes back to this plugin.
            context.startActivity(it);
            callbackContext.success();
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", 1002);
                jsonObject.put("message", "download error !");
            } catch (JSONException e2) {
            }
            callbackContext.error(jsonObject);
        }
    }

    /**
     * Shows a confirmation dialog on the UI thread; OK hands over to goToMarket, which sends the
     * reply, and Cancel replies with code 1001.
     */
    public void showGoToMarketDialog(Activity context, String downloadUrl, CallbackContext callbackContext) {
        context.runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setMessage(R.string.open_download_link).setPositiveButton(R.string.common_ok, (dialog, which)
                            -> goToMarket(context, downloadUrl, callbackContext))
                    .setNegativeButton(R.string.common_cancel, (dialog, which) -> {
                        dialog.cancel();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("code", 1001);
                            jsonObject.put("message", "cancel by user");
                        } catch (JSONException e3) {
                        }
                        callbackContext.error(jsonObject);
                    });
            AlertDialog alertDialog = builder.create();
            // Making the dialog non-cancelable means back presses and outside taps cannot dismiss
            // it, so the callback is answered only through one of the two buttons.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        });
    }

    /**
     * 根据appType加载应用
     */
    public void loadApp(final JSONObject params, final CallbackContext callbackContext) {
        // isOpenWebview defaults to true (open a new web view screen); false loads the target in
        // the current web view.
        boolean useWebView = params.optBoolean("isOpenWebview", true);
        String appType = params.optString("appType");
        // When pushInDetailPad is not passed, it defaults to false only when the activity is
        // PadMainActivity and the calling fragment sits in its list area; in every other case it
        // defaults to true.
        boolean pushInDetailPad = params.optBoolean("pushInDetailPad", !(cordova.getActivity() instanceof PadMainActivity) || !((PadMainActivity) cordova.getActivity()).isFragmentInListArea(cordova.getFragment()));
        boolean clearDetailPad = params.optBoolean("clearDetailPad", true);
        String from = params.optString("from");
        if (C_sCMPAppManagerPlugin_AppType_Def.equals(appType) || C_sCMPAppManagerPlugin_AppType_H5.equals(appType)) {
            // The lookup is by bundle_name, team and version, and a null result means no installed
            // module matches (error 12002).
            String scheme = MAppManager.getAppPath(params.optString("bundle_name"), params.optString("team"), params.optString("version"));
            if (scheme != null) {
                // Drops the first seven characters of the scheme to get the directory handed to
                // ManifestUtile; a scheme shorter than seven characters would throw
                // StringIndexOutOfBoundsException.
                String path = scheme.substring(7, scheme.length());
                JSONObject manfestObj = null;
                try {
                    manfestObj = ManifestUtile.getManifest(path);
                } catch (Exception e) {
                    // Errors reading the manifest and a null manifest both use code 12001; only
                    // the detail differs.
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(12001, cordova.getActivity().getString(R.string.read_json_error), e.toString()));
                    return;
                }
                if (manfestObj != null) {
                    JSONObject entryObj = manfestObj.optJSONObject("entry");
                    String phoneURL = entryObj.optString("phone");

                    // The URL keeps the full scheme and appends the manifest's entry.phone, so a
                    // phone value of "index.html" gives scheme + "/index.html" before m3from is
                    // added.
                    String url = scheme + "/" + phoneURL;
                    //加上m3from的参数
                    url = UrlUtils.splicingUrl(url, "m3from", from);

                    if (useWebView) {
                        // When the calling FragmentWeb is not visible, nothing is opened, yet
                        // success is still returned.
                        if (cordova.getFragment() != null && cordova.getFragment() instanceof FragmentWeb && !((FragmentWeb) cordova.getFragment()).visible) {
                            LogUtils.e("xxxx", "the fragment is not visible when pushPage");
                            callbackContext.success();
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("url", url);
                        // The OR repeats the default rule, so a caller passing false still gets
                        // true when the tablet fragment is outside the list area.
                        intent.putExtra("pushInDetailPad", pushInDetailPad || (cordova.getActivity() instanceof PadMainActivity && !((PadMainActivity) cordova.getActivity()).isFragmentInListArea(cordova.getFragment())));
                        intent.putExtra("clearDetailPad", clearDetailPad);
                        // Request code 1000 is also used for the external-app launches further
                        // down.
                        CMPIntentUtil.startWebViewActivityForResult(cordova.getActivity(), cordova.getFragment(), intent, 1000);
                    } else {
                        try {
                            // A failed rewrite is ignored and the unrewritten URL is loaded.
                            if (UrlInterceptParserUtil.shouldRepalceLoadUrl(url)) {
                                url = UrlInterceptParserUtil.ReplaceLoadUrl(url);
                            }
                        } catch (Exception e) {

                        }
                        // Only 1 and 0 change the title bar (shown or hidden); any other value
                        // leaves it as it is, and only 1 is passed as the last StackPageInfo flag.
                        int barProperty = M3OrientationControl.handlerNativebanner(url);
                        if (barProperty == 1) {
                            cordova.onMessage("showTitle", true);
                        } else if (barProperty == 0) {
                            cordova.onMessage("showTitle", false);
                        }
                        // A FragmentWeb loads the page into its own stack; otherwise the plugin's
                        // web view loads the URL directly.
                        if (cordova.getFragment() instanceof FragmentWeb) {
                            ((FragmentWeb) cordova.getFragment()).loadInside(new StackPageInfo(url, "", "", false, true, barProperty == 1));
                        } else {
                            webView.loadUrl(url);
                        }
                        // resetTitle is sent only on this in-place path, after the load has been
                        // requested.
                        cordova.onMessage("resetTitle", null);
                    }
                    callbackContext.success();
                } else {
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(12001, cordova.getActivity().getString(R.string.read_json_error), "manifest is null"));
                }

            } else {
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(12002, cordova.getActivity().getString(R.string.no_apps), "没有加载到对应模块"));
                return;
            }
        } else if (C_sCMPAppManagerPlugin_AppType_Native.equals(appType)) {
            {
                // entry may be a plain string, opened as a URL, or an object with commandType and
                // command; any other type or a missing key gives error 120017.
                Object entryObj = null;
                try {
                    entryObj = params.get("entry");
                } catch (JSONException e1) {
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(120017, cordova.getActivity().getString(R.string.param_error), e1.toString()));
                    e1.printStackTrace();
                    return;
                }
                if (entryObj instanceof String) {
                    //数据结构为字符串形式
                    this.openAppByUrl(entryObj.toString(), callbackContext);
                    return;
                } else if (entryObj instanceof JSONObject) {
                    //JSON对象形式，包含了commandType
                    JSONObject entryJson = (JSONObject) entryObj;
                    String commandType = entryJson.optString("commandType");
                    String command = entryJson.optString("command");
                    // Both fields must be non-empty, and commandType must be exactly "url", "H5"
                    // or "pack"; anything else falls through to the parameter error after this
                    // block.
                    if (!TextUtils.isEmpty(commandType) && !TextUtils.isEmpty(command)) {
                        if ("url".equals(commandType)) {
                            //如果是url类型的
                            String androidCommand = command;
                            String androidDownloadUrl = "";
                            if (entryJson.has("download")) {
                                androidDownloadUrl = entryJson.optString("download");
                            }
                            // Only the "url" command type passes a download link, so only its
                            // launch failures can offer the download dialog.
                            this.openAppByUrl(androidCommand, androidDownloadUrl, callbackContext);
                            return;
                        } else if ("H5".equals(commandType)) {
                            String url = command;
                            this.openAppByUrl(url, callbackContext);
                            return;
                        } else if ("pack".equals(commandType)) {
                            //如果是安装包类型的
                            String androidCommand = command;
                            // For "pack" the command is a package name: if it is not installed,
                            // the user is asked before the download link opens; otherwise its
                            // launcher activity is started.
                            if (!isAppInstalled(cordova.getActivity(), androidCommand)) {
                                String androidDownloadUrl = entryJson.optString("download");
                                showGoToMarketDialog(cordova.getActivity(), androidDownloadUrl, callbackContext);
                            } else {
                                this.openAppByPackageName(androidCommand, callbackContext);
                            }
                            return;
                        }
                    }
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(120017, cordova.getActivity().getString(R.string.param_error), cordova.getActivity().getString(R.string.param_error)));
                } else {
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(120017, cordova.getActivity().getString(R.string.param_error), cordova.getActivity().getString(R.string.param_error)));
                }
            }
        } else if (C_sCMPAppManagerPlugin_AppType_Url.equals(appType)) {
            String url = params.optString("entry");
            if (TextUtils.isEmpty(url)) {
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(12005, cordova.getActivity().getString(R.string.url_empty_error),
                        "打开url地址为空!"));
                return;
            }

            String scheme = Uri.parse(url).getScheme();
            if (TextUtils.isEmpty(scheme)) {
                //参数错误
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(120017, cordova.getActivity().getString(R.string.param_error), cordova.getActivity().getString(R.string.param_error)));
                return;
            }

            //加上m3from的参数。
            url = UrlUtils.splicingUrl(url, "m3from", from);

            if (useWebView) {
                if (cordova.getFragment() != null && cordova.getFragment() instanceof FragmentWeb && !((FragmentWeb) cordova.getFragment()).visible) {
                    LogUtils.e("xxxx", "the fragment is not visible when pushPage");
                    callbackContext.success();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("url", url);
                // 使用原生导航栏
                intent.putExtra("useNativebanner", true);
                intent.putExtra("pushInDetailPad", pushInDetailPad || (cordova.getActivity() instanceof PadMainActivity && !((PadMainActivity) cordova.getActivity()).isFragmentInListArea(cordova.getFragment())));
                intent.putExtra("clearDetailPad", clearDetailPad);
                intent.putExtra("thirdParty", true);
                CMPIntentUtil.startWebViewActivityForResult(cordova.getActivity(), cordova.getFragment(), intent, 1000);
            } else {
                try {
                    if (UrlInterceptParserUtil.shouldRepalceLoadUrl(url)) {
                        url = UrlInterceptParserUtil.ReplaceLoadUrl(url);
                    }
                    //加上我加的一个参数，告诉服务端是加载内嵌H5的
                    url = UrlUtils.splicingUrl(url, "useNativebanner", "1", false);
                } catch (Exception e) {

                }
                int barProperty = M3OrientationControl.handlerNativebanner(url);
                if (barProperty == 1) {
                    cordova.onMessage("showTitle", true);
                } else if (barProperty == 0) {
                    cordova.onMessage("showTitle", false);
                }
                // Unlike the module branch, this always loads through webView.loadUrl and sends no
                // resetTitle.
                webView.loadUrl(url);
            }

            // Success is sent both when a new screen is started and when the page is loaded in
            // place.
            callbackContext.success();
        } else {
            // An empty or unknown appType ends here, and the appType value itself is sent as the
            // error detail.
            params.toString();
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(12006, cordova.getActivity().getString(R.string.no_app_type), appType));
            return;
        }
    }

    //    下载应用
    public void download(JSONObject params, final CallbackContext callbackContext) {
        // Requires a non-empty http or https URL; optional extData.md5 is passed to
        // DownloadZipUtile, and extData is echoed back in every progress message.
        String url = params.optString("url");
        sb.append(url + "\n");

        String schemes = "";
        Uri uri = Uri.parse(url);
        if (uri != null && uri.getScheme() != null) {
            schemes = uri.getScheme();
        }
        // The empty check gives 12007; any other scheme, such as ftp, or a URL with no scheme
        // gives 12008.
        if (url.equals("")) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(12007, cordova.getActivity().getString(R.string.download_url_null), null));
            return;
        }
        if (!schemes.equals("http") && !schemes.equals("https")) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(12008, cordova.getActivity().getString(R.string.download_url_error), null));
            return;
        }
        //如果SD卡剩余空间不足200M，提示应用安装失败
        int availableSpare = (int) (FileUtils.FreeMemory() / 1024 / 1024);
        if (availableSpare > 200) {
            String md5 = "";
            JSONObject extDataObj = params.optJSONObject(EXT_DATA_KEY);
            if (extDataObj != null)
                md5 = extDataObj.optString("md5");
            DownloadZipUtile.downloadZipAppAsy(url, md5, new CMPResultCallback<Boolean>() {
                @Override
                public void progress(long downloadSize, long totalSize, boolean done) {
                    super.progress(downloadSize, totalSize, done);
                    JSONObject totalSizeJson = new JSONObject();
                    try {
                        totalSizeJson.put("receiveBytes", downloadSize);
                        totalSizeJson.put("totalBytes", totalSize);
                        // pos is downloadSize over totalSize as a float: 512 of 2048 gives 0.25.
                        float pos = downloadSize * 1.0f / totalSize;
                        totalSizeJson.put(EXT_DATA_KEY, params.optJSONObject(EXT_DATA_KEY));
                        // A progress call at exactly 1 sends no message, because onSuccess sends
                        // the final pos of 1. A totalSize of 0 makes pos NaN or infinite, which
                        // JSONObject.put rejects, so that message is dropped in the catch.
                        if (pos != 1) {
                            totalSizeJson.put(FILE_DOWNLOAD_SIZE, pos);
                            PluginResult myPluginResult = new PluginResult(PluginResult.Status.OK, totalSizeJson.toString());
                            // Keeping the callback lets Cordova deliver further progress messages
                            // and the final result to the same JavaScript callback.
                            myPluginResult.setKeepCallback(true);
                            callbackContext.sendPluginResult(myPluginResult);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(Boolean aBoolean) {
                    JSONObject sucess = new JSONObject();
                    try {
                        sucess.put(FILE_DOWNLOAD_SIZE, 1);
                    } catch (JSONException e) {
                        callbackContext.error(CMPToJsErrorEntityUtile.creatError(12014, cordova.getActivity().getString(R.string.update_error), e.toString()));
                        e.printStackTrace();
                        return;
                    }
                    // Cached app data is reset before success is sent, so a caller reacting to pos
                    // 1 sees the new package.
                    MAppManager.resetStaticApps();
                    callbackContext.success(sucess);
                }

                @Override
                public void onError(CMPErrorCode errorcode) {
                    // Download failures reuse 12016, the same code as the low-space error, with
                    // the error code's detail attached.
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(12016, "下载应用包失败", errorcode.getDetail()));
                }
            });
        } else {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(12016, cordova.getActivity().getString(R.string.space_unavailable_tip), null));
        }
    }

    //    获取本地模块资源url
    public void getLocalResourceUrl(JSONObject params, CallbackContext callbackContext) {
        // Runs the given url through UrlInterceptParserUtil.ReplaceLoadUrl and replies {localUrl:
        // ...}; a missing params object or url key gives 12017, and a failed rewrite gives 12018.
        if (params != null && params.has("url")) {
            try {
                String localUrl = UrlInterceptParserUtil.ReplaceLoadUrl(params.getString("url"));
                JSONObject rsp = new JSONObject();
                rsp.put("localUrl", localUrl);
                callbackContext.success(rsp);
            } catch (Exception e) {
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(12018, cordova.getActivity().getString(R.string.resource_error), e.toString()));
                e.printStackTrace();
            }
            return;
        }
        callbackContext.error(CMPToJsErrorEntityUtile.creatError(12017, cordova.getActivity().getString(R.string.param_error), "参数错误"));
    }

    //    取消下载
    private void cancelDownloadApp() {
        // Cancels through OkHttpRequestUtil.cancelRequest(); nothing is sent back for this action.
        OkHttpRequestUtil.cancelRequest();
    }

    public void getDownloadAppList(JSONObject params, CallbackContext callbackContext) {
        // params is not read; every installed app is listed with its id, name, domain as team,
        // version, download time and server ID.
        List<AppInfo> installApps = MAppManager.getAppsList();

        JSONArray jsonarray = new JSONArray();
        AppInfo temp;
        for (int i = 0; i < installApps.size(); i++) {
            JSONObject jsonObj = new JSONObject();
            temp = installApps.get(i);

            try {
                jsonObj.put("bundle_identifier", temp.getAppId());
                jsonObj.put("bundle_name", temp.getName());
                jsonObj.put("team", temp.getDomain());
                jsonObj.put("version", temp.getVersion());
                jsonObj.put("downloadTime", temp.getDownloadTime());
                jsonObj.put("serverID", temp.getServerID());
                // Entries are placed by index; if an earlier put fails for an app, that slot is
                // left out and the next indexed put pads the gap with null.
                jsonarray.put(i, jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        callbackContext.success(jsonarray.toString());
    }

    private void getJSAPIUrl(JSONObject params, CallbackContext callbackContext) {
        params.optString("ownerId");
        params.optString("serverIdentifier");
        // serverVersion is used as the team and appId as the bundle name in the lookup.
        String team = params.optString("serverVersion");
        String bundle_name = params.optString("appId");
        AppInfo appInfo = MAppManager.getAppPath(bundle_name, team);
        String scheme = appInfo != null ? appInfo.getPath() : null;
        if (scheme != null) {
            // Drops the first seven characters of the app path, as in loadApp, and that directory
            // is used both to read the manifest and as the base of jsapiurl.
            String path = scheme.substring(7, scheme.length());

            JSONObject manfestObj = null;
            try {
                manfestObj = ManifestUtile.getManifest(path);
            } catch (Exception e) {
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(12019, cordova.getActivity().getString(R.string.read_manifest_error), e.toString()));
                e.printStackTrace();
                return;
            }
            if (manfestObj != null) {

                JSONObject entryObj = manfestObj.optJSONObject("entry");
                String jsapi = entryObj.optString("jsapi");
                String openAppMethod = entryObj.optString("openAppMethod");
                // Unlike the entry URL in getAppEntryUrl, jsapiurl is built on the path without
                // the scheme prefix, for example path + "/" + the manifest's entry.jsapi.
                String jsapiurl = path + "/" + jsapi;
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("openAppMethod", openAppMethod);
                    jsonObj.put("jsapiurl", jsapiurl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                callbackContext.success(jsonObj);
            }

        } else {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(12020, cordova.getActivity().getString(R.string.no_apps), "没有加载到对应模块"));
        }
    }

    /**
     * Deletes every installed app whose name equals bundle_name and whose domain equals team;
     * version is read but not compared.
     */
    private void deleteApp(JSONObject params, CallbackContext callbackContext) {
        String bundle_name = params.optString("bundle_name");
        String team = params.optString("team");
        params.optString("version");
        List<AppInfo> installApps;
        installApps = MAppManager.getAppsList();
        boolean found = false;

        for (final AppInfo tempObj :
                installApps) {
            if (bundle_name.equals(tempObj.getName()) && team.equals(tempObj.getDomain())) {
                found = true;
                String scheme = tempObj.getPath();
                // Drops the first seven characters of the stored path to get the directory removed
                // here.
                String path = scheme.substring(7, scheme.length());
                FileUtils.deleteFile(path);

                //删除realm实例
                Realm defRealm = Realm.getDefaultInstance();
                try {
                    defRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            tempObj.deleteFromRealm();
                        }
                    });
                } finally {
                    defRealm.close();
                }

                try {
                    // The module folder name is the MD5-based name from ManagerAppUtile followed
                    // by _team_bundle; for team "t1" and bundle "cmp" it is that name followed by
                    // "_t1_cmp".
                    String fileUrlStr = ManagerAppUtile.getAppFileNameMD5(bundle_name, team, "def") + "_" + team + "_" + bundle_name;
                    //删除模块目录
                    FileUtils.deleteFile(FilePathUtils.getMoudle(cordova.getActivity(), fileUrlStr).getPath());
                    // Success is sent once for each matching app; if building the folder name
                    // throws, the error is only printed and no reply is sent for that app.
                    callbackContext.success();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

        }
        // With no match the reply is 12021 with the no_app_info message.
        if (!found) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(12021, cordova.getActivity().getString(R.string.no_app_info), null));
        }
    }

    private void getPresetAppsMd5() {
    }

    /**
     * Uses appId as the bundle name and version as the team, and replies {url: scheme + "/" +
     * entry.phone}, keeping the scheme prefix.
     */
    private void getAppEntryUrl(JSONObject params, CallbackContext callbackContext) {

        String bundle_name = params.optString("appId");
        String team = params.optString("version");
        AppInfo appInfo = MAppManager.getAppPath(bundle_name, team);
        String scheme = appInfo != null ? appInfo.getPath() : null;
        if (scheme != null) {
            String path = scheme.substring(7, scheme.length());
            JSONObject manfestObj = null;
            try {
                manfestObj = ManifestUtile.getManifest(path);
            } catch (Exception e) {
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(12022, cordova.getActivity().getString(R.string.read_manifest_error), e.toString()));
                e.printStackTrace();
                return;
            }
            if (manfestObj != null) {

                JSONObject entryObj = manfestObj.optJSONObject("entry");
                String phoneURL = entryObj.optString("phone");
                // For example, a manifest entry.phone of "index.html" gives scheme +
                // "/index.html".
                String phoneurl = scheme + "/" + phoneURL;
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("url", phoneurl);
                    callbackContext.success(jsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        } else {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(12023, cordova.getActivity().getString(R.string.no_apps), "没有加载到对应模块"));
        }
    }

    /**
     * Looks the app up by appId and version (used as team) and replies with its AppBean serialised
     * by Gson; a missing app and a failed lookup both use 12021.
     */
    private void getAppInfo(JSONObject params, CallbackContext callbackContext) {
        String bundle_name = params.optString("appId");
        String team = params.optString("version");
        try {
            AppInfo info = MAppManager.getAppPath(bundle_name, team);
            if (info == null) {
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(12021, "未找到应用信息", "未找到应用信息"));
            } else {
                AppBean appBean = info.getAppBean();
                callbackContext.success(GsonUtil.toJson(appBean));
            }
        } catch (Exception e) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(12021, "查找应用信息出错", "查找应用信息出错" + e.toString()));
        }
    }

    /**
     * Returns the AppBean for bundle_name, or null after sending a 12021 error to the callback, so
     * a null return means the caller has already been answered.
     */
    private AppBean getAppInfo(String bundle_name, CallbackContext callbackContext) {
        try {
            AppBean appInfo = MAppManager.getAppInfo(bundle_name);
            if (appInfo != null) {
                return appInfo;
            } else {
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(12021, "未找到应用信息", "未找到应用信息"));
            }
        } catch (Exception e) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(12021, "查找应用信息出错", "查找应用信息出错" + e.toString()));
        }
        return null;
    }

    /**
     * 根据应用包名打开应用
     *
     * @param packageName 应用包名
     */
    private void openAppByPackageName(String packageName, CallbackContext callbackContext) {
        // An empty package name gets 12003; any failure starting the launcher intent, including a
        // null intent, gets 12004; a successful start sends no reply.
        if (TextUtils.isEmpty(packageName)) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(12003, cordova.getActivity().getString(R.string.request_param_error), "三方应用调用参数为空!"));
            return;
        }
        try {
            Intent intent = cordova.getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
            // Started for a result with request code 1000, so the outcome arrives in this plugin's
            // activity-result handling rather than in this callback.
            cordova.startActivityForResult(this, intent, 1000);
        } catch (Exception ex) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(12004, cordova.getActivity().getString(R.string.no_apps_found_error), "该设备未检测到合适的应用打开该数据"));
        }
    }


    /**
     * 根据Url打开应用
     *
     * @param url 应用Url
     */
    private void openAppByUrl(String url, CallbackContext callbackContext) {
        // Passes an empty download link, so a launch failure shows the error alert rather than the
        // download dialog.
        openAppByUrl(url, "", callbackContext);
    }

    /**
     * 根据Url打开应用
     *
     * @param uri 应用Url
     */
    private void openAppByUrl(String uri, String downloadUrl, CallbackContext callbackContext) {
        // A null or empty uri gives 12003; otherwise an ACTION_VIEW intent for it is started for a
        // result with request code 1000, and a successful start sends no reply.
        if (uri == null || "".equals(uri)) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(12003, cordova.getActivity().getString(R.string.request_param_error), "三方应用调用参数为空!"));
            return;
        }
        try {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            cordova.startActivityForResult(this, it, 1000);
        } catch (Exception e) {
            // With a download link, the download dialog replies later; without one, an alert is
            // shown and 12004 is returned at once.
            if (!StringUtils.isEmpty(downloadUrl)) {
                showGoToMarketDialog(cordova.getActivity(), downloadUrl, callbackContext);
            } else {
                CMPDialogEntity dialogEntity = new CMPDialogEntity();
                dialogEntity.setTitle(cordova.getActivity().getString(R.string.error));
                dialogEntity.setMessage(cordova.getActivity().getString(R.string.no_apps_found_error));
                CMPDialogUtile.showAlertView(cordova.getActivity(), dialogEntity, null);
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(12004, cordova.getActivity().getString(R.string.no_apps_found_error), "该设备未检测到合适的应用打开该数据"));
            }
        }
    }

}
