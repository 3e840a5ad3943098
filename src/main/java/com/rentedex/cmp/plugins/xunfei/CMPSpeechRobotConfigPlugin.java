/*
 * Serves the robot settings page: each Cordova action reads or writes per-user speech robot
 * settings stored in Realm, or opens a related page. execute opens the default Realm and looks up
 * the settings bean keyed by server ID and user ID. When no bean exists it builds an unsaved one
 * with that key, so reads report the bean's default values. Setters write inside a transaction
 * with copyToRealmOrUpdate and then answer JS. The finally block cancels any still-open
 * transaction, closes Realm and, after certain successful changes, resets the cached robot setting
 * and broadcasts an update. openPage and getSpeechInput pass parameters through
 * SpeechAuthManager.sendParamsMap, keyed by a webViewID carried in the page URL.
 */
package com.rentedex.cmp.plugins.xunfei;

import android.content.Intent;

import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.object.SpeechSettingRealmBean;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.m3_base.utils.SpeechRobotUtil;
import com.rentedex.cmp.speech.data.manager.SpeechAuthManager;
import com.rentedex.cmp.speech.data.manager.SpeechRobotSettingManager;
import com.rentedex.cmp.speech.domain.util.RobotPluginUtil;
import com.rentedex.cmp.utiles.intent.CMPIntentUtil;
import com.rentedex.uc.utils.CMPLog;

import io.realm.Realm;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机器人 管理页面的功能
 */
public class CMPSpeechRobotConfigPlugin extends CordovaPlugin {
    /**
     * Action names sent from JS; execute switches on these exact strings.
     */
    private static final String C_iSpPlugin_FName_getRobotOnOffState = "getRobotOnOffState";
    private static final String C_iSpPlugin_FName_getRobotAssistiveTouchOnShowState = "getRobotAssistiveTouchOnShowState";
    private static final String C_iSpPlugin_FName_getRobotAutoAwakeState = "getRobotAutoAwakeState";
    private static final String C_iSpPlugin_FName_getRobotWorkTime = "getRobotWorkTime";
    private static final String C_iSpPlugin_FName_getRobotConfig = "getRobotConfig";
    private static final String C_iSpPlugin_FName_setRobotOnOffState = "setRobotOnOffState";
    private static final String C_iSpPlugin_FName_setRobotAssistiveTouchOnShowState = "setRobotAssistiveTouchOnShowState";
    private static final String C_iSpPlugin_FName_setRobotAutoAwakeState = "setRobotAutoAwakeState";
    private static final String C_iSpPlugin_FName_setRobotWorkTime = "setRobotWorkTime";
    private static final String C_iSpPlugin_FName_checkXiaoZhiPermission = "checkXiaoZhiPermission";
    /**
     * The action string differs from the constant's name; JS must send
     * "toggleShowAssistiveTouchOnPageSwitch".
     */
    private static final String C_iSpPlugin_FName_showSp = "toggleShowAssistiveTouchOnPageSwitch";
    private static final String C_iSpPlugin_FName_getSpeechInput = "getSpeechInput";
    private static final String C_iSpPlugin_FName_setMessageSwitch = "setMessageSwitch";


    private static final String C_isPlugin_FName_openPage = "openPage";
    private static final String C_isPlugin_FName_openShorthand = "openShorthand";

    //通用打开小智页
    private static final String C_ispPlugin_Fname_openRobot = "openRobot";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // A Realm instance is opened for every call and closed in the finally block below,
        // including on early returns.
        Realm defaultInstance = Realm.getDefaultInstance();
        // Set only after a successful write by the on/off, show, auto-awake, work-time or
        // show-on-page actions. It makes the finally block reset the cached setting and broadcast
        // the change.
        boolean isCombination = false;
        try {
            // The record key joins the two IDs with an underscore, e.g. server "s1" and user "u9"
            // give "s1_u9".
            String userID = ServerInfoManager.getServerInfo().getServerID() + "_" + CMPUserInfoManager.getUserInfo().getUserID();
            SpeechSettingRealmBean unique = defaultInstance.where(SpeechSettingRealmBean.class).equalTo("servieId_userID", userID).findFirst();
            if (unique == null) {
                // This bean is not in Realm yet; only a setter's copyToRealmOrUpdate stores it.
                // Until then, getters read its default field values.
                unique = new SpeechSettingRealmBean();
                unique.setServieId_userID(userID);
            }
            // An action matching no case sends no reply, and execute still returns true.
            switch (action) {
                case C_iSpPlugin_FName_getRobotOnOffState:
                    JSONObject isOnOff = new JSONObject();
                    isOnOff.put("isOnOff", unique.isOnOff());
                    callbackContext.success(isOnOff);
                    break;
                case C_iSpPlugin_FName_getRobotAssistiveTouchOnShowState:
                    JSONObject isOnShow = new JSONObject();
                    isOnShow.put("isOnShow", unique.isOnShow());
                    callbackContext.success(isOnShow);
                    break;
                case C_iSpPlugin_FName_getRobotAutoAwakeState:
                    JSONObject isAutoAwake = new JSONObject();
                    isAutoAwake.put("isAutoAwake", unique.isAutoAwake());
                    callbackContext.success(isAutoAwake);
                    break;
                case C_iSpPlugin_FName_getRobotWorkTime:
                    JSONObject workTime = new JSONObject();
                    workTime.put("startTime", unique.getStartTime());
                    workTime.put("endTime", unique.getEndTime());
                    callbackContext.success(workTime);
                    break;
                case C_iSpPlugin_FName_getRobotConfig:
                    JSONObject config = new JSONObject();
                    config.put("startTime", unique.getStartTime());
                    config.put("endTime", unique.getEndTime());
                    config.put("isOnOff", unique.isOnOff());
                    config.put("isOnShow", unique.isOnShow());
                    config.put("isAutoAwake", unique.isAutoAwake());
                    // outTime and status come from the authorization data held by
                    // SpeechAuthManager, not from the per-user Realm bean.
                    config.put("outTime", SpeechAuthManager.xzServiceDada.getXzData().getEndTime());
                    config.put("status", SpeechAuthManager.xzServiceDada.getCode());
                    config.put("mainSwitch", unique.isMainSwitch());
                    config.put("cultureSwitch", unique.isCultureSwitch());
                    config.put("statisticsSwitch", unique.isStatisticsSwitch());

                    config.put("arrangeSwitch", unique.isArrangeSwitch());
                    config.put("chartSwitch", unique.isChartSwitch());
                    callbackContext.success(config);
                    break;
                case C_iSpPlugin_FName_setRobotOnOffState:
                    boolean isOnOffs;
                    try {
                        // optJSONObject gives null when the first argument is missing or not an
                        // object. The NullPointerException that follows, like a missing or
                        // non-boolean key, lands in the catch as a param_error.
                        JSONObject jsonObject = args.optJSONObject(0);
                        isOnOffs = jsonObject.getBoolean("isOnOff");
                    } catch (Exception e) {
                        callbackContext.error(CMPToJsErrorEntityUtile.creatError(1, cordova.getActivity().getString(R.string.param_error), e.toString()));
                        // Returning here still runs the finally block, which closes Realm;
                        // isCombination is still false, so nothing is broadcast.
                        return true;
                    }
                    try {
                        defaultInstance.beginTransaction();
                        unique.setOnOff(isOnOffs);
                        defaultInstance.copyToRealmOrUpdate(unique);
                        defaultInstance.commitTransaction();
                        // The reply is the flag as a string, "true" or "false", not a JSON
                        // boolean.
                        callbackContext.success(isOnOffs + "");
                        // Set only after the commit, so a failed write does not trigger the
                        // settings refresh.
                        isCombination = true;
                        if (isOnOffs) {
                            // 授权状态为44001时重新绑定语音授权
                            String authCode;
                            try {
                                // A failure reading the stored authorization code counts as having
                                // no code.
                                authCode = LocalDataUtile.getDataForKey("speesh_n");
                            } catch (Exception e) {
                                e.printStackTrace();
                                authCode = null;
                            }
                            // Comparing with the constant first copes with a null code. Only the
                            // exact stored value "44001" triggers the rebind.
                            if (String.valueOf(44001).equals(authCode)) {
                                SpeechAuthManager.bindSpeechAuth(SpeechApp.getInstance().getApplicationContext());
                            }
                        }
                    } catch (Exception e) {
                        // The transaction may still be open here; the finally block cancels it
                        // before closing Realm.
                        callbackContext.error(CMPToJsErrorEntityUtile.creatError(1, cordova.getActivity().getString(R.string.set_error), e.toString()));
                    }
                    break;
                case C_iSpPlugin_FName_setRobotAssistiveTouchOnShowState:
                    boolean isOnShows;
                    try {
                        JSONObject jsonObject = args.optJSONObject(0);
                        isOnShows = jsonObject.getBoolean("isOnShow");
                    } catch (Exception e) {
                        callbackContext.error(CMPToJsErrorEntityUtile.creatError(1, cordova.getActivity().getString(R.string.param_error), e.toString()));
                        return true;
                    }
                    try {
                        defaultInstance.beginTransaction();
                        unique.setOnShow(isOnShows);
                        defaultInstance.copyToRealmOrUpdate(unique);
                        defaultInstance.commitTransaction();
                        callbackContext.success(isOnShows + "");
                        isCombination = true;
                    } catch (Exception e) {
                        // Rolls back the half-done write so the finally block finds no open
                        // transaction.
                        defaultInstance.cancelTransaction();
                        callbackContext.error(CMPToJsErrorEntityUtile.creatError(1, cordova.getActivity().getString(R.string.set_error), e.toString()));
                    }
                    break;
                case C_iSpPlugin_FName_setRobotAutoAwakeState:
                    boolean isAutoAwakes;
                    try {
                        JSONObject jsonObject = args.optJSONObject(0);
                        isAutoAwakes = jsonObject.getBoolean("isAutoAwake");
                    } catch (Exception e) {
                        callbackContext.error(CMPToJsErrorEntityUtile.creatError(1, cordova.getActivity().getString(R.string.param_error), e.toString()));
                        return true;
                    }
                    try {
                        defaultInstance.beginTransaction();
                        unique.setAutoAwake(isAutoAwakes);
                        defaultInstance.copyToRealmOrUpdate(unique);
                        defaultInstance.commitTransaction();
                        callbackContext.success(isAutoAwakes + "");
                        isCombination = true;

                    } catch (Exception e) {
                        defaultInstance.cancelTransaction();
                        callbackContext.error(CMPToJsErrorEntityUtile.creatError(1, cordova.getActivity().getString(R.string.set_error), e.toString()));
                    }
                    break;
                case C_iSpPlugin_FName_setRobotWorkTime:
                    String startTime;
                    String endTime;
                    try {
                        JSONObject jsonObject = args.optJSONObject(0);
                        // getString accepts any non-null value and converts it to a string. The
                        // times are stored as sent, with no format or order check.
                        startTime = jsonObject.getString("startTime");
                        endTime = jsonObject.getString("endTime");
                    } catch (Exception e) {
                        callbackContext.error(CMPToJsErrorEntityUtile.creatError(1, cordova.getActivity().getString(R.string.param_error), e.toString()));
                        return true;
                    }
                    try {
                        defaultInstance.beginTransaction();
                        unique.setStartTime(startTime);
                        unique.setEndTime(endTime);
                        defaultInstance.copyToRealmOrUpdate(unique);
                        defaultInstance.commitTransaction();
                        // Echoes the values just written, so JS gets the work time it sent.
                        JSONObject newWorkTime = new JSONObject();
                        newWorkTime.put("startTime", startTime);
                        newWorkTime.put("endTime", endTime);
                        callbackContext.success(newWorkTime);
                        isCombination = true;
                    } catch (Exception e) {
                        defaultInstance.cancelTransaction();
                        callbackContext.error(CMPToJsErrorEntityUtile.creatError(1, cordova.getActivity().getString(R.string.set_error), e.toString()));
                    }
                    break;
                case C_iSpPlugin_FName_showSp:
                    boolean showOrNot;
                    try {
                        JSONObject jsonObject = args.optJSONObject(0);
                        showOrNot = jsonObject.getBoolean("showOrNot");
                    } catch (Exception e) {
                        callbackContext.error(CMPToJsErrorEntityUtile.creatError(1, cordova.getActivity().getString(R.string.param_error), e.toString()));
                        return true;
                    }
                    try {
                        // Kept in local key-value storage under "show_or_not" as "true" or
                        // "false", not in the Realm bean.
                        LocalDataUtile.saveDataForKey("show_or_not", String.valueOf(showOrNot), true);
                        callbackContext.success(showOrNot + "");
                        isCombination = true;
                    } catch (Exception e) {
                        callbackContext.error(CMPToJsErrorEntityUtile.creatError(1, cordova.getActivity().getString(R.string.set_error), e.toString()));
                    }
                    break;

                case C_iSpPlugin_FName_checkXiaoZhiPermission:
                    // The stored message becomes the error text for any status other than the
                    // accepted ones; a fixed fallback text is used when none is stored.
                    String message = LocalDataUtile.getDataForKey("speesh_meesage_n");
                    if (message == null) {
                        message = "未知错误";
                    }
                    String toCode;
                    try {
                        toCode = LocalDataUtile.getDataForKey("speesh_n");
                    } catch (Exception e) {
                        e.printStackTrace();
                        toCode = null;
                    }
                    // Default used when the stored code is missing or not numeric.
                    // Integer.valueOf(null) or a value like "abc" throws NumberFormatException, so
                    // status stays 57007 and falls to the default branch.
                    int status = 57007;
                    try {
                        status = Integer.valueOf(toCode);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // Example: stored "2001" parses to 2001 and replies {success:true, status:1}.
                    // Any other value, e.g. 44001 or the 57007 default, replies with error 57001
                    // and the stored message.
                    switch (status) {
                        case 1000:
                        case 2001:
                        case 2002:
                        case 2003:
                            JSONObject messageOBJ = new JSONObject();
                            messageOBJ.put("success", true);
                            messageOBJ.put("status", 1);
                            callbackContext.success(messageOBJ);
                            break;
                        default:
                            callbackContext.error(CMPToJsErrorEntityUtile.creatError(57001, message, null));
                            break;
                    }
                    break;
                case C_iSpPlugin_FName_getSpeechInput:
                    // The web view's current URL is read on the UI thread. The reply is sent
                    // later, after execute has returned true and closed Realm; the Runnable does
                    // not use that Realm instance.
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                URL pageURL = new URL(webView.getCurrUrl());
                                // getQuery returns the part after '?', or null when the URL has
                                // none.
                                String target = pageURL.getQuery();
                                if (target == null || "".equals(target)) {
                                    // With no query, the parameters come from the JSON object
                                    // saved under "speech_sendParms"; a missing or non-object
                                    // value ends in the catch below.
                                    String dataForKey = LocalDataUtile.getDataForKey("speech_sendParms");
                                    CMPLog.i("wuwuwu", dataForKey);
                                    JSONObject optJSONObject = new JSONObject(dataForKey);
                                    callbackContext.success(optJSONObject);
                                } else {
                                    // Example: query "webViewID=123&webviewId=abc" splits into
                                    // ["webViewID", "123&webviewId", "abc"]. Removing "&webviewId"
                                    // from the second part leaves the key "123".
                                    String[] data = target.split("=");
                                    if (data[0].equals("webViewID")) {
                                        String webViewID = data[1].replace("&webviewId", "");
                                        // An unknown key gives null, and the startsWith call below
                                        // then throws NullPointerException, which the catch
                                        // reports as a param_error.
                                        String jsonString = SpeechAuthManager.sendParamsMap.get(webViewID);
                                        LogUtils.i("wuwu", () -> jsonString);
                                        // The stored string may be an array or an object, matching
                                        // whatever openPage saved from params; a leading '[' picks
                                        // JSONArray.
                                        if (jsonString.startsWith("[")) {
                                            JSONArray jsonArray = new JSONArray(jsonString);
                                            callbackContext.success(jsonArray);
                                        } else {
                                            JSONObject optJSONObject = new JSONObject(jsonString);
                                            callbackContext.success(optJSONObject);
                                        }

                                    } else {
                                        // A query whose first name is not webViewID falls back to
                                        // the same saved parameters as the no-query case.
                                        String dataForKey = LocalDataUtile.getDataForKey("speech_sendParms");
                                        JSONObject optJSONObject = new JSONObject(dataForKey);
                                        callbackContext.success(optJSONObject);
                                    }
                                }
                            } catch (MalformedURLException | JSONException | RuntimeException e) {
                                // A malformed URL or bad or missing JSON is printed and reported
                                // to JS as an error.
                                e.printStackTrace();
                                callbackContext.error(CMPToJsErrorEntityUtile.creatError(1, cordova.getActivity().getString(R.string.param_error), e.toString()));
                            }
                        }
                    });

                    break;
                case C_iSpPlugin_FName_setMessageSwitch:
                    boolean mainSwitch;
                    boolean cultureSwitch;
                    boolean statisticsSwitch;

                    boolean arrangeSwitch;
                    boolean chartSwitch;
                    try {
                        JSONObject jsonObject = args.optJSONObject(0);
                        mainSwitch = jsonObject.getBoolean("mainSwitch");
                        cultureSwitch = jsonObject.getBoolean("cultureSwitch");
                        statisticsSwitch = jsonObject.getBoolean("statisticsSwitch");
                        arrangeSwitch = jsonObject.getBoolean("arrangeSwitch");
                        chartSwitch = jsonObject.getBoolean("chartSwitch");
                        // The stored "smart_message_get_time" entry is cleared only when the main
                        // switch actually changes, compared with the value before this write.
                        // Because this runs inside the parsing try, a failure here is reported as
                        // a param_error.
                        if (mainSwitch != unique.isMainSwitch()) {
                            LocalDataUtile.deleteLoaclDataByKey(true, new String[]{"smart_message_get_time"});
                        }
                    } catch (Exception e) {
                        callbackContext.error(CMPToJsErrorEntityUtile.creatError(1, cordova.getActivity().getString(R.string.param_error), e.toString()));
                        return true;
                    }
                    try {
                        defaultInstance.beginTransaction();
                        unique.setMainSwitch(mainSwitch);
                        unique.setCultureSwitch(cultureSwitch);
                        unique.setStatisticsSwitch(statisticsSwitch);
                        unique.setArrangeSwitch(arrangeSwitch);
                        unique.setChartSwitch(chartSwitch);
                        defaultInstance.copyToRealmOrUpdate(unique);
                        defaultInstance.commitTransaction();
                        // Only the main switch is echoed, as a string. isCombination is not set
                        // here, so no settings broadcast follows.
                        callbackContext.success(mainSwitch + "");
                    } catch (Exception e) {
                        defaultInstance.cancelTransaction();
                        callbackContext.error(CMPToJsErrorEntityUtile.creatError(1, cordova.getActivity().getString(R.string.set_error), e.toString()));
                    }
                    break;

                case C_isPlugin_FName_openPage:   //调用小智打开新页面
                    try {
                        JSONObject jsondata = args.optJSONObject(0);
                        LogUtils.i("wuwu", "openPage" + jsondata.toString());
                        // Success is answered before the page opens, so JS is not told about later
                        // failures in this block.
                        callbackContext.success();
                        Object params = jsondata.opt("params");
                        // The System.nanoTime() value serves both as the sendParamsMap key and as
                        // the webViewID that getSpeechInput later reads from the page URL.
                        String webviewId = System.nanoTime() + "";
                        String url = "http://xiaoz.v5.cmp/v/html/xiaoz-app-access.html?webViewID=" + webviewId;

                        // Stores params as its JSON text; a missing params value gives null and a
                        // NullPointerException, which the catch reports.
                        SpeechAuthManager.sendParamsMap.put(webviewId, params.toString());

                        final Intent intent = new Intent();
                        intent.putExtra("showrobort",false);
                        intent.putExtra("isH5", true); // 是否是H5页面
                        intent.putExtra("url", url);
                        // Needed so the activity can start with the new-task flag, alongside the
                        // extras that configure the web view page.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CMPIntentUtil.startWebViewActivity(cordova.getActivity(), cordova.getFragment(), intent);
                    } catch (Exception e) {
                        callbackContext.error(CMPToJsErrorEntityUtile.creatError(1, cordova.getActivity().getString(R.string.param_error), e.toString()));
                    }
                    break;
                case C_isPlugin_FName_openShorthand:
                    break;

                case C_ispPlugin_Fname_openRobot:
                    try {
                        JSONObject jsondata = args.optJSONObject(0);
                        callbackContext.success();
                        // The first argument object is passed on as is, or null when absent;
                        // success has already been sent.
                        RobotPluginUtil.INSTANCE.toQaActivity(cordova.getActivity(),jsondata);
                    } catch (Exception e) {
                        callbackContext.error(CMPToJsErrorEntityUtile.creatError(1, cordova.getActivity().getString(R.string.param_error), e.toString()));
                    }
                    break;
            }
        } finally {
            if (defaultInstance != null) {
                // Cancels a transaction left open by an exception path, such as a failed on/off
                // write whose catch does not roll back itself.
                if (defaultInstance.isInTransaction()) {
                    defaultInstance.cancelTransaction();
                }
                defaultInstance.close();
            }
            // Runs after Realm is closed so the reset reads the committed settings; it then
            // broadcasts that the robot settings changed.
            if (isCombination) {
                SpeechRobotSettingManager.resetSpeechRobotSetting();
                SpeechRobotUtil.sendUpdateSpeechRobotBroadcast(cordova.getActivity());
            }
        }
        // Every action reports its outcome through the callback, so execute always returns true,
        // even for unknown actions.
        return true;
    }
}
