package com.rentedex.cmp.speech.data.manager;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.speech.data.model.BaiduAiConfig;
import com.rentedex.cmp.speech.data.model.BaiduAppKey;
import com.rentedex.cmp.speech.data.model.Config;
import com.rentedex.cmp.speech.data.model.SmartMessageConfig;
import com.rentedex.cmp.speech.data.model.XZconfig;
import com.rentedex.cmp.speech.data.model.XzInfoManager;
import com.rentedex.cmp.speech.domain.engine.ScriptManageEngine;
import com.rentedex.cmp.speech.domain.engine.SpeechErrorCorrectEngine;
import com.rentedex.cmp.speech.ui.service.SpeechMyServerOpen;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The voice assistant's authorisation with the office server. The server's AI config says whether
 * the assistant may be used (code 1000; 44001 asks for the account to be bound again), until when,
 * with which speech-service settings, which commands it knows and when smart messages are shown.
 * The code is kept under "speesh_n" and the message under "speesh_meesage_n".
 */
public class SpeechAuthManager {
    public static final String AUTH_URL = "/rentedex/rest/xiaozhi/aiConfig";
    public static final int AUTH_SUCCESS = 1000;

    public static XzInfoManager xzServiceDada = new XzInfoManager();
    public static SmartMessageConfig messageConfig;
    public static Config xzFormConfig = new Config();
    /** FAQ intents the user may ask, intent name to intent id. */
    public static Map<String, String> speechIntentMap = new HashMap<>();
    /** Parameters handed from the assistant to the web page it opens, by web view id. */
    public static Map<String, String> sendParamsMap = new HashMap<>();
    public static boolean hasCalEventAuth = false;

    public static void getSpeechAuth(Context context) {
        requestAuth(AUTH_URL);
    }

    public static void bindSpeechAuth(Context context) {
        requestAuth(AUTH_URL + "?bind=true");
    }

    /** Once the service is authorised and has a message rule, starts polling smart messages. */
    public static void getMessageTicket() {
        if (xzServiceDada.getCode() == AUTH_SUCCESS && messageConfig != null) {
            SmartMessageManager.getInstance().initAutoRefresh();
        }
    }

    private static void requestAuth(String path) {
        String url = ServerInfoManager.getServerInfo().getServerurl() + path;
        OkHttpRequestUtil.getAsync(url, new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                readAuth(result);
            }

            @Override
            public void onError(JSONObject error) {
                XzInfoManager info = new XzInfoManager();
                info.setCode(error == null ? 0 : error.optInt("code"));
                info.setMessage(error == null ? null : error.optString("message"));
                keep(info);
            }
        });
    }

    /** Reads the server's answer {code, message, data: AI config}. */
    static void readAuth(String json) {
        XzInfoManager info = new XzInfoManager();
        try {
            JSONObject jo = new JSONObject(json);
            info.setCode(jo.optInt("code"));
            info.setMessage(jo.optString("message"));
            JSONObject data = jo.optJSONObject("data");
            if (data != null) {
                BaiduAiConfig config = new Gson().fromJson(data.toString(), BaiduAiConfig.class);
                BaiduAppKey keys = config.getBaiduAppKey();
                if (keys != null) {
                    XZconfig xZconfig = new XZconfig(keys.getBaiduUnitApp(), keys.getBaiduAndroidVoiceApp());
                    Long endTime = keys.getBaiduUnitApp() == null ? null : keys.getBaiduUnitApp().getEndTime();
                    info.setXzData(new XzInfoManager.XzData(xZconfig, endTime));
                }
                messageConfig = config.getMessageRemindRule();
                XzInfoManager.setCommands(config.getCommands());
                hasCalEventAuth = data.optBoolean("calEventAuth");
            }
        } catch (Exception e) {
            e.printStackTrace();
            info.setCode(0);
        }
        keep(info);
    }

    /**
     * The code and message are also kept for the screens and plugins that show the assistant. Once
     * authorised, the assistant's scripts and corrections are brought up to date and the robot's
     * service starts, showing the robot and waking on its word as the robot settings say.
     */
    private static void keep(XzInfoManager info) {
        xzServiceDada = info;
        LocalDataUtile.saveDataForKey("speesh_n", String.valueOf(info.getCode()), true);
        LocalDataUtile.saveDataForKey("speesh_meesage_n", info.getMessage(), true);
        if (info.getCode() == AUTH_SUCCESS) {
            ScriptManageEngine.getInstance().checkScriptUpdate();
            SpeechErrorCorrectEngine.getInstance().checkErrorUpdate();
            Context app = BaseApplication.getInstance();
            app.startService(new Intent(app, SpeechMyServerOpen.class));
        }
    }
}
