/*
 * Polls the server's message classification endpoint and mirrors the result into local
 * conversation storage, carrying a polling identifier in static state from one request to the
 * next. Each successful response from the same server updates the online-device flag and notifies
 * registered listeners. A 304 code stops processing early; otherwise unread intelligent messages
 * are pushed as bubbles and stored V5 conversations are replaced with the returned data. Failures
 * are turned into CMPErrorCode values, and server faults also report the app as offline.
 */
package com.rentedex.cmp.ui.main.conversation.dao;

import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.lib_http.utile.HeaderUtile;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.receiver.M3AppOnlineStatusObserver;
import com.rentedex.cmp.utiles.OnlineDevUtil;
import com.rentedex.uc.utils.CMPLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class V5DataSourceProvide {
    /**
     * Stays null until a response, reset() or the login/old-server rule sets it; while null no
     * identifier query parameter is sent.
     */
    private static String identifier = null;
    private static final String messageUrl = "/api/message/classification";

    public static void getMessageList(boolean fromLogin, final CMPResultCallback<String> msgLoadDataListener) {
        String pamars = "";
        // On a login fetch, or when versionCompare reports false for V_7_1_SP1, the identifier is
        // forced to "0", so such servers are always queried with identifier=0.
        if (fromLogin || !ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1_SP1)) {
            identifier = "0";
        }
        if (identifier != null) {
            pamars = "?identifier=" + identifier;
        }
        final String handlerUrl = M3UrlUtile.getRequestM3Path(messageUrl + pamars);
        // Captured at request time so a response that arrives after the user switches server can
        // be recognised and dropped.
        final String serverID = ServerInfoManager.getServerInfo().getServerID();
        OkHttpRequestUtil.getAsync(handlerUrl, -1L, HeaderUtile.getDefHander(), new CMPStringHttpResponseHandler(false) {
            @Override
            public void onSuccess(String success) {
                String currentServerID = ServerInfoManager.getServerInfo().getServerID();
                // A stale response is ignored completely: no callbacks fire and the stored
                // identifier is left unchanged.
                if (!serverID.equals(currentServerID)) {
                    return;
                }
                String identifierTmp = "0";
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(success);
                    if (jsonObject.has("identifier")) {
                        identifierTmp = jsonObject.optString("identifier", "0");//轮询标识符
                    }
                    String onlineDev = jsonObject.optString("onlineDev");//是否在线
                    OnlineDevUtil.setOnlineDev(serverID, onlineDev);//是否在线
                    // Listeners are notified on every parsed response, including 304 ones, before
                    // any conversation data is handled.
                    for (OnDevOnlineChangeListener listener : listeners) {
                        listener.onDevOnlineChange();
                    }
                    // On 304 the callback gets the response identifier, but the static identifier
                    // is not updated, so the next poll resends the previous value.
                    if ("304".equals(jsonObject.optString("code"))) {//如果304，停止此次请求
                        msgLoadDataListener.onSuccess(identifierTmp);
                        return;
                    }
                    JSONArray data = jsonObject.optJSONArray("data");
                    /*最新消息*/
                    if (data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            JSONObject moles = object.optJSONObject("latestMessage");
                            String typeTmp = object.optString("messageClassify");
                            // Only the "intelligent" classification with a latestMessage object is
                            // checked; a missing popType defaults to "0", which never raises a
                            // bubble.
                            if (moles != null && "intelligent".equals(typeTmp)) {
                                String msgStatus = moles.optString("status");
                                String popType = moles.optString("popType", "0");
                                if ("unread".equals(msgStatus)) {
                                    if (!"0".equals(popType) && ConversationInfoConfigProvide.getConversationInfoIsRemind("intelligent")) {//智能消息
                                        if (msgLoadDataListener != null) {
                                            msgLoadDataListener.onDo(moles);//刷新了气泡消息。。
                                        }
                                    }
                                }
                            }

                        }
                    }
                    //清空老的数据
                    ConversationInfoDao.getInstance().cleanAll_V5_Message(null);
                    // Because old V5 rows are cleared first, an empty data array leaves no V5
                    // conversations stored.
                    if (data.length() > 0) {
                        ConversationInfoDao.getInstance().saveConversationFromV5(data);//存入数据库
                    }
                    // Reached only after parsing and saving succeed; on an exception the previous
                    // identifier is kept for the next poll.
                    identifier = identifierTmp;
                } catch (Exception e) {
                    // Any parse or storage exception is reported as code 2000 and the raw body is
                    // logged, and onSuccess is not called.
                    if (msgLoadDataListener != null) {
                        msgLoadDataListener.onError(new CMPErrorCode(2000, "解析数据错误", "解析数据错误"));
                    }
                    CMPLog.i(getClass().getSimpleName(), success);
                    return;
                }
                if (msgLoadDataListener != null) {
                    msgLoadDataListener.onSuccess(identifierTmp);
                }

                // A successful fetch ends offline-login mode.
                if (CMPUserInfoManager.isOffLineLogin()) {
                    CMPUserInfoManager.setIsOffLineLogin(false);
                }

            }

            @Override
            public void onError(JSONObject object) {
                if (msgLoadDataListener != null) {
                    // Uses the server's error when it can be mapped, otherwise a generic code
                    // 2000.
                    CMPErrorCode error = CMPToJsErrorEntityUtile.getCMPError(object);
                    if (error != null) {
                        msgLoadDataListener.onError(error);
                    } else {
                        msgLoadDataListener.onError(new CMPErrorCode(2000, "刷新消息错误", "刷新消息错误"));
                    }
                }
                //服务器故障时通知离线
                if ("404".equals(object.optString("code")) || "500".equals(object.optString("code"))) {
                    M3AppOnlineStatusObserver.notifyOffline("-1001", handlerUrl);
                }
            }

        });

    }

    /**
     * 重置轮询标识符
     */
    public static void reset() {
        // Sets "0" rather than null, so the next request still sends identifier=0.
        identifier = "0";
    }

    public interface OnDevOnlineChangeListener {
        public void onDevOnlineChange();
    }

    /**
     * Registered listeners are called from the success handler of every getMessageList request.
     */
    public static void addDevOnlineListener(OnDevOnlineChangeListener listener) {
        listeners.add(listener);
    }

    public static void removeDevOnlineListener(OnDevOnlineChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Static and shared by all requests; a listener stays registered until removeDevOnlineListener
     * is called with the same instance.
     */
    private static ArrayList<OnDevOnlineChangeListener> listeners = new ArrayList<>();

}
