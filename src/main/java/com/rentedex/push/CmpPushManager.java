/*
 * Connects the Cordova bridge and business modules to vendor push services: it picks a push
 * channel from the device brand, collects cached tokens, registers them with the server and turns
 * notification settings into quiet-hours or do-not-disturb calls on a RongCallback. Settings
 * arrive from JS options or from one of two server endpoints, become a PushConfigParm and go
 * through the private setPushConfig, which compares them with the stored settings, persists any
 * change and may call the callback. Token requests go through startPushWork, which initializes
 * SDKs, reads the token store at once and again after four seconds, and answers through a
 * CallbackContext. registerRemoteNotification wraps that callback to post the tokens to the
 * register endpoint.
 */
package com.rentedex.push;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.coloros.mcssdk.PushManager;
import com.google.gson.Gson;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.utils.DeviceUtils;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.db.object.PushToken;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.push.entity.PushConfigParm;
import com.rentedex.push.entity.PushRerturnParm;
import com.rentedex.push.manager.CmpPushConnectivityManager;
import com.rentedex.push.utiles.NotifierIntentUtils;
import com.rentedex.push.utiles.PushUtile;

import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmpPushManager {
    /**
     * Appended to the stored server URL in registerRemoteNotification to form the device
     * registration endpoint.
     */
    private static String REGISTER_PATH = "/api/pns/device/register";
    /**
     * Resolved through M3UrlUtile.getRequestV5Path, and only requested when the server passes the
     * V_6_1_SP2 version check.
     */
    private static String GetPushConfig_PATH = "/rest/m3/config/user/new/message/settings";//推送配置的路径
    /**
     * Written by registerPushContext; nothing in this class reads it.
     */
    public static CmpPushContext cmpPushContext;
    private static String TAG = "CmpPushManager";

    /**
     * 获取远程消息
     */
    public static void getRemoteNotification(CallbackContext jsonParsecallbackContext, Context context) {
        // Holds the payload of the notification that opened the app; the JS side gets it at most
        // once.
        if (NotifierIntentUtils.mapOptions != null) {
            jsonParsecallbackContext.success(new JSONObject(NotifierIntentUtils.mapOptions));
        } else {
            jsonParsecallbackContext.error(CMPToJsErrorEntityUtile.creatError(1000, context.getString(R.string.param_error), "消息参数为空"));
        }
        // Cleared after either branch, so a second call reports the parameter error instead of
        // repeating the same notification.
        NotifierIntentUtils.mapOptions = null;
    }

    /**
     * 注册客户端的推送上下文
     */
    public static void registerPushContext(CmpPushContext cmpPushContext) {
        CmpPushManager.cmpPushContext = cmpPushContext;
    }

    /**
     * 客户端接收推送设置信息的接口
     *
     * @throws JSONException
     */
    public static void setPushConfig(Context context, JSONObject jsonParseOptions, RongCallback rongCallback) throws
            JSONException {
        if (jsonParseOptions != null) {
            // soundRemind acts as a format switch: a "1" or "0" string means flat string flags,
            // anything else (for example a boolean, which optString turns into "true") sends the
            // whole object to Gson.
            String isPNSConfig = jsonParseOptions.optString("soundRemind", "1");
            PushConfigParm pushConfigParm;
            // Example: {"soundRemind":"0","useReceive":"1"} gives receive on, vibration on, sound
            // off and the default 00:00 to 23:59 window.
            if ("1".equals(isPNSConfig) || "0".equals(isPNSConfig)) {
                String useReceive = jsonParseOptions.optString("useReceive", "1");
                String vibrationRemind = jsonParseOptions.optString("vibrationRemind", "1");
                String soundRemind = jsonParseOptions.optString("soundRemind", "1");
                String startReceiveTime = jsonParseOptions.optString("startReceiveTime", "00:00");
                String endReceiveTime = jsonParseOptions.optString("endReceiveTime", "23:59");
                pushConfigParm = new PushConfigParm();
                pushConfigParm.setUseReceive("1".equals(useReceive) ? true : false);
                pushConfigParm.setVibrationRemind("1".equals(vibrationRemind) ? true : false);
                pushConfigParm.setSoundRemind("1".equals(soundRemind) ? true : false);
                pushConfigParm.setEndReceiveTime(endReceiveTime);
                pushConfigParm.setStartReceiveTime(startReceiveTime);
            } else {
                Gson gson = new Gson();
                pushConfigParm = gson.fromJson(jsonParseOptions.toString(), PushConfigParm.class);
            }
            // Resolves to the private PushConfigParm overload, which does the comparison, saving
            // and callback work.
            setPushConfig(context, pushConfigParm, rongCallback);
        }
    }

    /**
     * 获取推送设置状态
     */
    public static void getRemotePushConfig(final Context context, final RongCallback rongCallback) {
        // Older servers fall back to the PNS setting endpoint, with no completion listener.
        if (!ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_6_1_SP2)) {
            getPNSSetting(context, rongCallback, null);
            return;
        }
        String pushPath = M3UrlUtile.getRequestV5Path(GetPushConfig_PATH);

        OkHttpRequestUtil.getAsync(pushPath, new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code "200" is applied; other codes are dropped silently. Missing fields
                    // default to on and to the full-day window.
                    if ("200".equals(jsonObject.optString("code"))) {
                        // getJSONObject throws when data is absent; the catch below only logs, so
                        // the stored settings stay unchanged.
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        String mainSwitch = dataObj.optString("mainSwitch", "1");
                        String shake = dataObj.optString("shake", "1");
                        String ring = dataObj.optString("ring", "1");
                        String startDate = dataObj.optString("startDate", "00:00");
                        String endDate = dataObj.optString("endDate", "23:59");
                        PushConfigParm pushConfigParm = new PushConfigParm();
                        pushConfigParm.setUseReceive("1".equals(mainSwitch) ? true : false);
                        pushConfigParm.setVibrationRemind("1".equals(shake) ? true : false);
                        pushConfigParm.setSoundRemind("1".equals(ring) ? true : false);
                        pushConfigParm.setEndReceiveTime(endDate);
                        pushConfigParm.setStartReceiveTime(startDate);
                        CmpPushManager.setPushConfig(context, pushConfigParm, rongCallback);
                    }
                } catch (Exception e) {
                    LogUtils.e("获取消息设置返回数据格式错误");
                }
            }

            @Override
            public void onError(JSONObject json) {
                LogUtils.e("获取消息设置状态错误!!!!");
            }
        });
    }

    /**
     * 获取PNS配置
     */
    public static void getPNSSetting(final Context context, final RongCallback rongCallback, final OnPushSetFinish
            listener) {
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        if (serverInfo != null) {
            // Builds the URL from the stored server address and the current user ID. When no
            // server info is stored, nothing is sent and the listener is never called.
            OkHttpRequestUtil.getAsync(serverInfo.getServerurl() + "/rentedex/rest/pns/setting/get/" + CMPUserInfoManager
                    .getUserInfo().getUserID(), new CMPStringHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Unlike the V5 path, missing values here become empty strings, so the
                        // flags turn false and the times empty. A missing data or main object
                        // throws inside the try and skips the listener.
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        String startDate = dataObj.optString("startDate");
                        String endDate = dataObj.optString("endDate");
                        String settingContent = dataObj.optString("settingContent");
                        // settingContent is itself a JSON string, so it is parsed a second time to
                        // reach the "main" object.
                        JSONObject mainJSON = new JSONObject(settingContent).optJSONObject("main");
                        String mainSwitch = mainJSON.optString("mainSwitch");
                        String ring = mainJSON.optString("ring");
                        String shake = mainJSON.optString("shake");
                        PushConfigParm pushConfigParm = new PushConfigParm();
                        pushConfigParm.setUseReceive("1".equals(mainSwitch));
                        pushConfigParm.setVibrationRemind("1".equals(shake));
                        pushConfigParm.setSoundRemind("1".equals(ring));
                        pushConfigParm.setEndReceiveTime(endDate);
                        pushConfigParm.setStartReceiveTime(startDate);
                        CmpPushManager.setPushConfig(context, pushConfigParm, rongCallback);
                        // Runs after setPushConfig returns, even when that call found no change
                        // and returned early.
                        if (listener != null) {
                            listener.onFinish();
                        }
                    } catch (Exception e) {
                        LogUtils.e("获取消息提醒配置错误");
                    }

                }

                @Override
                public void onError(JSONObject json) {
                    LogUtils.e("获取消息提醒配置错误" + json.toString());
                }
            });
        }

    }

    /**
     * 客户端接收推送设置信息的接口
     */
    private static void setPushConfig(Context context, PushConfigParm pushConfigParm, RongCallback
            callback) throws JSONException {
        if (pushConfigParm == null) {
            return;
        }
        // Compared with PushConfigParm.equals; if the new settings match the stored ones, nothing
        // is saved or cleared.
        PushConfigParm oldPushParm = PushUtile.getPushTipParm(context);
        if (oldPushParm.equals(pushConfigParm)) {
            LogUtils.i(TAG, "属性一致，不进行设置信息的更新");
            return;
        }
        LogUtils.i(TAG, "属性不一致，进行保存");

        // Saved before the callback branches, so the stored settings change even when no callback
        // follows.
        pushConfigParm.serializationToSharee(context);
        PushUtile.clean();//清除已保存的推送数据
        if (!pushConfigParm.isUseReceive()) {//如果用户设置关闭推送
            // Turning receiving off when it was already off ends here; a change to sound or
            // vibration alone is only persisted.
            if (pushConfigParm.isUseReceive() == oldPushParm.isUseReceive()) {
                return;
            }
            LogUtils.i(TAG, "设置免打扰");
            callback.setDoNotDisturb();
        } else {
            // With receiving on, the callback is skipped only if it was on before and both window
            // ends are unchanged.
            if (oldPushParm.isUseReceive()
                    && oldPushParm.getStartReceiveTime().equals(pushConfigParm.getStartReceiveTime())
                    && oldPushParm.getEndReceiveTime().equals(pushConfigParm.getEndReceiveTime())) {
                return;
            }
            LogUtils.i(TAG, "设置免打扰时间段为" + pushConfigParm.getEndReceiveTime() + " " + pushConfigParm.getStartReceiveTime());
            // The end of the receive window goes in as the quiet-hours start and the beginning as
            // its end. Example: receiving 08:00 to 22:00 gives quiet hours 22:00 to 08:00.
            callback.setNotiQuietHours(pushConfigParm.getEndReceiveTime(), pushConfigParm.getStartReceiveTime());
        }

    }

    /**
     * 获取推送的Token
     */
    public static void getRemoteNotificationToken(Activity activity, JSONObject jsonParseOptions, CallbackContext context) throws JSONException {
        // With null options the callback context is never answered.
        if (jsonParseOptions != null) {
            Gson gson = new Gson();
            // Gson maps the JS options straight onto PushConfigParm without the comparison in the
            // private setPushConfig, so no RongCallback call happens here.
            PushConfigParm pushConfigParm = gson.fromJson(jsonParseOptions.toString(), PushConfigParm.class);
            //序列化拓展信息
            pushConfigParm.serializationToSharee(activity);
            //清除已保存的token
            PushUtile.clean();
            //重新启动token的获取
            startPushWork(activity, context);
        }
    }

    /**
     * 注册推送接口，用于业务模块调用
     */
    public static void registerRemoteNotification(final Activity activity, final boolean rongSuccess) {


        try {
            // The CallbackContext has an empty ID and a null web view, so it serves only as an
            // in-process callback through the overridden success and error.
            startPushWork(activity, new CallbackContext("", null) {
                @Override
                public void success(JSONObject result) {
                    try {
                        String brand = DeviceUtils.getBrand();//获取手机信息
                        UserInfo userInfo = CMPUserInfoManager.getUserInfo();
                        JSONObject param = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        // The server is sent all five platform names, whichever channel this
                        // device actually registered.
                        jsonArray.put("baidu");
                        jsonArray.put("xiaomi");
                        jsonArray.put("huawei");
                        jsonArray.put("oppo");
                        jsonArray.put("vivo");
                        param.put("registerPlatform", jsonArray);
                        // "tokens" is the platform-to-token map from PushRerturnParm; if it is
                        // absent, get throws and the catch below records the failure.
                        param.put("registerNumber", result.get("tokens"));
                        param.put("deviceId", DeviceUtils.getUuid(activity.getApplicationContext()));
                        param.put("deviceType", "androidphone");
                        param.put("userId", userInfo.getUserID());//获取当前用户ID
                        param.put("deviceFirm", brand);//获取手机信息
                        String registerPath = ServerInfoManager.getServerInfo().getServerurl() + REGISTER_PATH;
                        OkHttpRequestUtil.postAsync(registerPath, param.toString(), new CMPStringHttpResponseHandler() {
                            @Override
                            public void onSuccess(String response) {
                                LogUtils.i("注册离线结果" + response);
                                // When rongSuccess is false, the outcome text is also saved under
                                // "push_result"; otherwise it is only logged.
                                if (!rongSuccess) {
                                    LocalDataUtile.saveDataForKey("push_result", "离线消息注册成功:\n" + param.toString() + "\n" + response, true, false);
                                }
                            }

                            @Override
                            public void onError(JSONObject json) {
                                LogUtils.e("注册离线消息失败！！" + json.toString());
                                if (!rongSuccess) {
                                    LocalDataUtile.saveDataForKey("push_result", "离线消息注册失败:\n" + param.toString() + "\n" + json.toString(), true, false);
                                }
                            }
                        });
                    } catch (Exception e) {
                        LogUtils.e("注册离线消息失败！！");
                        if (!rongSuccess) {
                            LocalDataUtile.saveDataForKey("push_result", "离线消息注册失败:\n" + "\n" + e.toString(), true, false);
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(JSONObject errorJSON) {
                    LogUtils.e("注册离线消息失败！！" + (errorJSON != null ? errorJSON.toString() : ""));
                    if (!rongSuccess) {
                        LocalDataUtile.saveDataForKey("push_result", "离线消息注册失败:\n获取token失败\n" + (errorJSON != null ? errorJSON.toString() : ""), true, false);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e("注册离线消息失败！！");
            if (!rongSuccess) {
                LocalDataUtile.saveDataForKey("push_result", "离线消息注册失败:\n获取token失败\n" + e.toString(), true, false);
            }
            e.printStackTrace();
        }


    }

    /**
     * 停止所有推送
     */
    public static void stopPushWork(Context context) {
        CmpPushConnectivityManager.stopPushWork(context);
    }

    /**
     * 开启推送
     */
    private static void startPushWork(final Activity context, final CallbackContext callbackContext) {
        // Matching is case-sensitive and uses literal.endsWith(brand), so a brand such as "xiaomi"
        // matches exactly but "Xiaomi" falls through to the default branch.
        String deviceBrand = DeviceUtils.getBrand();
        final String[] platforms;
        if ("xiaomi".endsWith(deviceBrand)) {
            LogUtils.d("pushLog", "register xiaomi");
            CmpPushConnectivityManager.initXiaoMi(context);
            platforms = new String[]{"xiaomi"};
        } else if ("huawei".endsWith(deviceBrand)) {
            LogUtils.d("pushLog", "register huawei");
            CmpPushConnectivityManager.initHuaWei(context);
            platforms = new String[]{"huawei"};
        } else if ("oppo".endsWith(deviceBrand) && PushManager.isSupportPush(context)) {

            LogUtils.d("pushLog", "register OPPO");
            CmpPushConnectivityManager.initOppO(context);
            platforms = new String[]{"oppo"};
        } else if ("vivo".endsWith(deviceBrand)) {
            CmpPushConnectivityManager.initVIVO(context);
            platforms = new String[]{"vivo"};
        } else {
            LogUtils.d("pushLog", "register xiaomi and baidu");
            CmpPushConnectivityManager.initXiaoMi(context);
            CmpPushConnectivityManager.initBaidu(context);
            platforms = new String[]{"xiaomi", "baidu"};
        }
        // Tokens already in the store answer at once; a freshly initialized SDK may not have
        // delivered one yet.
        PushRerturnParm rerturnParm = getPushReturnParm(platforms);//先从序列化的数据中去获取
        if (rerturnParm != null) {
            callbackContext.success(rerturnParm.getJSONObject());
            return;
        }
        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, such as the main thread. There is a single retry after 4000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PushRerturnParm rerturnParm = getPushReturnParm(platforms);//再去序列化中获取一次，如果没有获取到，则回调错误
                if (rerturnParm != null) {
                    callbackContext.success(rerturnParm.getJSONObject());
                } else {
                    // Error 1021 is the only failure outcome of the token step; the error override
                    // in registerRemoteNotification receives it.
                    JSONObject errorObj = CMPToJsErrorEntityUtile.creatError(1021, context.getString(R.string.register_error), "注册离线消息失败！");
                    callbackContext.error(errorObj);
                }
            }
        }, 4000);

    }

    /**
     * Returns null when the token store is empty or none of the given platforms has a non-empty
     * token. Example: platforms {"xiaomi","baidu"} with xiaomi "abc" and baidu "" yields tokens
     * {xiaomi: abc}, while both platforms stay listed.
     */
    private static PushRerturnParm getPushReturnParm(String[] platforms) {
        if (platforms == null) {
            return null;
        }
        PushToken pushToken = PushUtile.getPushToken();
        if (pushToken == null) {
            return null;
        }
        PushRerturnParm rerturnParm = new PushRerturnParm();
        rerturnParm.setPlatforms(platforms);
        boolean hasData = false;
        for (String platform : platforms) {
            String token = null;
            if ("baidu".endsWith(platform)) {
                token = pushToken.getBaidu();
            } else if ("huawei".endsWith(platform)) {
                token = pushToken.getHuawei();
            } else if ("xiaomi".endsWith(platform)) {
                token = pushToken.getXiaomi();
            } else if ("vivo".endsWith(platform)) {
                token = pushToken.getVivo();
            } else if ("oppo".endsWith(platform)) {
                token = pushToken.getOppo();
            }
            if (token != null && !"".equals(token)) {
                hasData = true;
                if (rerturnParm.getTokens() == null) {
                    // The map is created only when the first token is found, so a non-null result
                    // always has at least one entry.
                    rerturnParm.setTokens(new HashMap<String, String>());
                }
                rerturnParm.getTokens().put(platform, token);
            }
        }

        if (!hasData) {
            return null;
        }
        return rerturnParm;
    }

    /**
     * setNotiQuietHours receives the end of the receive window as startTime and its beginning as
     * endTime; setDoNotDisturb is called only when receiving changes from on to off.
     */
    public interface RongCallback {
        void setNotiQuietHours(String startTime, String endTime);

        void setDoNotDisturb();
    }

    /**
     * Called by getPNSSetting after the server settings have been parsed and applied without an
     * exception.
     */
    public interface OnPushSetFinish {
        void onFinish();
    }
}
