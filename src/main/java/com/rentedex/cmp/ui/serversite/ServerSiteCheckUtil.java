/*
 * Checks candidate server addresses and turns the first one that answers into a server record.
 * verifyServer posts the same check request to every address at once. It reports the first
 * success, or a single error once every request has failed. verifyServerAndSaveOrGetRealmOrSwitch
 * builds a ServerInfo from that response and merges it onto any saved entry with the same pKey.
 * Then, by type and the isSwitch flag, it either updates a matching saved server, rejects a
 * duplicate, or prepares the realm object and, for manual entry, saves it. onSuccess receives null
 * when a saved entry was updated in place.
 */
package com.rentedex.cmp.ui.serversite;

import android.content.Context;
import android.text.TextUtils;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.StringUtils;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseRequestIdHandler;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.AssociatedAccountManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.object.ServerInfoRealmObject;
import com.rentedex.cmp.m3_base.utils.LanguageUtil;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerSiteCheckUtil {
    /**
     * These type strings choose the branch taken in verifyServerAndSaveOrGetRealmOrSwitch.
     */
    public static final String TYPE_MANUAL = "manual";
    public static final String TYPE_FROMCLOUD = "fromCloud";
    public static final String TYPE_FROMASSACCOUNT = "fromAssAccount";

    /**
     * ERROR_ADDED reports an address already present. ERROR_ANALYSIS is the default code when a
     * response cannot be turned into server info.
     */
    public static final int ERROR_ADDED = -997;
    public static final int ERROR_ANALYSIS = -998;
    /**
     * The requests complete in any order, and the success flag lets only the first success reach
     * onUse; later successes are ignored. Example: with three addresses where two fail and one
     * succeeds, onUse runs once and onError never runs. An empty list sends nothing and calls
     * neither callback.
     */
    public static void verifyServer(Context context, VerifyInUseResult cb, String... server_list) {
        // Each call counts its own failures in a counter shared by its handlers.
        final int[] callErrCount = {0};
        final boolean[] success = {false};
        for (String url : server_list) {
            // The check path is appended to the address as given, so an address ending in a slash
            // yields a double slash.
            final String fUrl = url + "/mobile_portal/api/verification/checkEnv";
            // The current time in milliseconds serves as the request id.
            OkHttpRequestUtil.postAsync(System.currentTimeMillis() + "", fUrl, "{\"cmpVersion\":\"v1.0\",\"identifier\":\"\",\"client\":\"androidphone\"}",
                    10000, new CMPStringHttpResponseRequestIdHandler() {
                        @Override
                        public void onSuccess(String s, String requestId) {
                            if (!success[0]) {
                                cb.onUse(fUrl, s);
                            }
                            success[0] = true;
                        }

                        @Override
                        public void onError(JSONObject jsonObject) {
                            callErrCount[0]++;
                            String errMsg = null;
                            int errCode = ERROR_ANALYSIS;
                            // Only a body with a code other than -1001 supplies the message and
                            // code here. Otherwise the defaults stay until the final check below.
                            if (jsonObject.has("code") && jsonObject.optInt("code") != -1001) {
                                try {
                                    errMsg = jsonObject.getString("message");
                                    errCode = jsonObject.optInt("code");
                                } catch (JSONException e) {
                                }
                            }
                            // Only the failure that brings the count up to the number of addresses
                            // reports, using its own body. Example: a last body with code -1001
                            // and message "x" skips the first block, then sets errMsg to "x" and
                            // errCode to -1001 here. A body with no message falls back to
                            // server_url_error, keeping ERROR_ANALYSIS.
                            if (callErrCount[0] == server_list.length) {
                                if (errMsg == null) {
                                    try {
                                        errMsg = jsonObject.getString("message");
                                        errCode = jsonObject.optInt("code");
                                    } catch (Exception e) {
                                        errMsg = context.getString(R.string.server_url_error);
                                    }
                                }
                                cb.onError(errCode, errMsg);
                            }
                        }
                    });
        }
    }

    /**
     * Non-switch mode, with the caller's hint, edit key and type.
     */
    public static void verifyServerAndSaveOrGetRealm(Context context, VerifyResult cb, String hint, String currServerKey,  String type, String... server_list) {
        verifyServerAndSaveOrGetRealmOrSwitch(false, context,cb,hint,currServerKey, type, server_list);
    }

    /**
     * Switch mode always uses manual type with an empty hint and an empty, non-null edit key.
     */
    public static void verifyServerAndSaveOrSwitch(Context context, VerifyResult cb, String... server_list) {
        verifyServerAndSaveOrGetRealmOrSwitch(true, context, cb, "", "", ServerSiteCheckUtil.TYPE_MANUAL, server_list);
    }

    public static void verifyServerAndSaveOrGetRealmOrSwitch(boolean isSwitch, Context context, VerifyResult cb, String hint, String currServerKey, String type, String... server_list) {
        //清洗换行字符
        if(!TextUtils.isEmpty(hint))hint = hint.replaceAll("\\n|\\r","");

        // Copied into a variable that is never reassigned, because hint is reassigned above and so
        // cannot be captured by the anonymous class.
        String tHint = hint;
        verifyServer(context, new VerifyInUseResult() {
            @Override
            public void onUse(String url, String result) {
                LanguageUtil.clear();
                if (TextUtils.isEmpty(result)) {
                    cb.onError(ERROR_ANALYSIS, context.getString(R.string.server_url_error));
                    return;
                }

                // The answering URL includes the check path, but only its host, port and scheme
                // are used.
                HttpUrl url2 = HttpUrl.parse(url);
                if (url2 == null) {
                    cb.onError(ERROR_ANALYSIS, context.getString(R.string.server_url_error));
                    return;
                }
                String ip = url2.host()+"";
                // HttpUrl returns IPv6 hosts without brackets, so for example ::1 becomes [::1]
                // before it is built into the server URL.
                if(ip.contains(":")){
                    ip ="["+ip+"]";
                }
                // HttpUrl supplies the scheme's default port when none was given, for example 443
                // for https.
                String port = url2.port()+"";
                String model = url2.scheme()+"";
                ServerInfo currServer = getServerBeanFromResult(model, ip, port, tHint, result);
                if (currServer == null) {
                    cb.onError(ERROR_ANALYSIS, context.getString(R.string.server_url_error));
                    return;
                }
                // Merging copies the new response fields onto the saved object with the same pKey,
                // so its other saved fields survive.
                ServerInfo oServer = ServerInfoManager.getServerInfo(currServer.getpKey());
                //合并到已保存的同一服务对象上
                currServer = getUpdateServerInfo(oServer, currServer);

                // Taken before currServer is reassigned below, so later changes reach this object
                // only through the JSON written at the end.
                ServerInfoRealmObject rObj = currServer.getRealmObj();

                // Only saved servers with the same server ID are considered in this pass.
                for (ServerInfo info : ServerInfoManager.getServerInfoList()) {
                    if (info.getServerID().equals(currServer.getServerID())) {
                        // A saved language tag is kept when the fresh response has none.
                        if (!StringUtils.isEmpty(info.getLanguageTag()) && StringUtils.isEmpty(currServer.getLanguageTag())) {
                            currServer.setLanguageTag(info.getLanguageTag());
                        }
                        // Switch mode updates the first same-ID saved server and reports null
                        // without building a new record.
                        if (isSwitch) {
                            ServerInfoManager.setServerInfo(getUpdateServerInfo(info, currServer));
                            cb.onSuccess(null);
                            return;
                        }
                        // An associated-account add with no edit key treats any same-ID server as
                        // a duplicate. The message depends on whether that server itself came from
                        // an associated account.
                        if (ServerSiteCheckUtil.TYPE_FROMASSACCOUNT.equals(type) && currServerKey == null) {
                            if (info.isFromAssAccount()) {
                                cb.onError(ERROR_ADDED, context.getString(R.string.server_added_hint));
                            } else {
                                cb.onError(ERROR_ADDED, context.getString(R.string.already_added_hint));
                            }
                            return;
                        }

                        // For manual entry, a same-ID server from an associated account is
                        // rejected. A cloud-added one at the same URL is updated in place with a
                        // null result. Any other match falls through.
                        if (ServerSiteCheckUtil.TYPE_MANUAL.equals(type)) {
                            //地址已存在
                            if (info.isFromAssAccount()) {
                                cb.onError(ERROR_ADDED, context.getString(R.string.server_added_hint));
                                return;
                            }
                            //云端添加的同一地址，直接更新
                            if (info.isFromCloud() && info.getServerurl().equals(ServerInfoManager.getServerUrl(model, ip, port))) {
                                ServerInfoManager.setServerInfo(getUpdateServerInfo(info, currServer));
                                cb.onSuccess(null);
                                return;
                            }
                        }
                    }
                }

                // When a manual edit is saved, the edited entry is removed first, so a changed
                // address does not leave both entries stored.
                if (ServerSiteCheckUtil.TYPE_MANUAL.equals(type)) {
                    if (!StringUtils.isBlank(currServerKey)) {
                        ServerInfoManager.deleteServerInfo(currServerKey);
                    }
                }

                // Associated-account servers are only marked and serialized here; nothing is
                // saved.
                if (ServerSiteCheckUtil.TYPE_FROMASSACCOUNT.equals(type)) {
                    currServer.setFromAssAccount(true);
                    rObj.setJsonString(GsonUtil.toJson(currServer));
                } else if (ServerSiteCheckUtil.TYPE_FROMCLOUD.equals(type) || ServerSiteCheckUtil.TYPE_MANUAL.equals(type)) {
                    boolean isConsistentServer = false;
                    // Stops at the first saved entry with the same URL, or else the first with the
                    // same server ID that came from an associated account.
                    for (ServerInfo info : ServerInfoManager.getServerInfoList()) {
                        if(info.getServerurl().equals(currServer.getServerurl())){
                            //同一个sn不制造新服务，直接用原来的
                            if(currServer.getpKey().equals(info.getpKey())) {
                                // Same URL and same pKey: the saved object replaces the freshly
                                // built one entirely.
                                currServer = info;
                            }else{
                                //同地址不同sn，将已经添加的替换
                                String pKey = info.getpKey();
                                // Same URL with a different pKey: the fresh data is merged onto
                                // the old entry, the old key is deleted, and its associated
                                // accounts move to the new key.
                                currServer = getUpdateServerInfo(info, currServer);
                                ServerInfoManager.deleteServerInfo(pKey);
                                AssociatedAccountManager.updateAssociatedAccountOfServerKeyToNewKey(pKey, currServer.getpKey());
                            }
                            isConsistentServer = true;
                            break;
                        }
                        //不同地址相同sn且来自关联账号，沿用关联账号标记
                        else if(info.getServerID().equals(currServer.getServerID()) && info.isFromAssAccount()){
                            currServer.setFromAssAccount(true);
                            isConsistentServer = true;
                            break;
                        }
                    }
                    // Manual entries are saved at once. Cloud entries are only flagged as
                    // fromCloud when no saved entry matched, and are not saved here.
                    if (ServerSiteCheckUtil.TYPE_MANUAL.equals(type)) {
                        ServerInfoManager.setServerInfo(currServer);
                    } else if (!isConsistentServer) {
                        currServer.setFromCloud(true);
                    }
                    // Rewrites the realm object's JSON so the returned object reflects the final
                    // state of currServer.
                    rObj.setJsonString(GsonUtil.toJson(currServer));
                }
                cb.onSuccess(rObj);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                cb.onError(errCode, errMsg);
            }
        }, server_list);
    }

    /**
     * 将新服务对象的地址、提示、服务器ID、pKey、更新服务、版本和推送消息应用信息合并到已有服务对象上
     */
    public static ServerInfo getUpdateServerInfo(ServerInfo oServer, ServerInfo currServer) {
        if(currServer == null){
            return null;
        }
        if(oServer == null){
            return currServer;
        }
        oServer.setServerurl(currServer.getServerurl());
        if (!StringUtils.isEmpty(currServer.getHint()))oServer.setHint(currServer.getHint());
        oServer.setServerResult(currServer.getServerResult());
        oServer.setServerID(currServer.getServerID());
        oServer.setpKey(currServer.getpKey());
        oServer.setUpdateServer(currServer.getUpdateServer());
        oServer.setServerVersion(currServer.getServerVersion());
        oServer.setHandlePushMsgAppInfo(currServer.getHandlePushMsgAppInfo());
        return oServer;
    }

    public static ServerInfo getServerBeanFromResult(String scheme, String ip, String port, String hint, String response) {
        JSONObject serverInfo = null;
        String serverId = "";
        try {
            serverInfo = new JSONObject(response).getJSONObject("data");
            serverId = serverInfo.getString("identifier");
            serverInfo.put("serverurl", ServerInfoManager.getServerUrl(scheme, ip, port));
            serverInfo.put("serverID", serverId);
            serverInfo.put("serverVersion", serverInfo.getString("version"));
            serverInfo.put("shellUpdateSever", serverInfo.optJSONObject("updateServer"));
            if(!serverInfo.has("handlePushMsgAppInfo")){
                JSONObject handlerPushMsg = new JSONObject();
                handlerPushMsg.put("appId", "55");
                handlerPushMsg.put("version", "1.0.0");
                serverInfo.put("handlePushMsgAppInfo", handlerPushMsg);
            }
            if (hint != null) {
                serverInfo.put("hint", hint);
            }
            serverInfo.put("ip", ip);
            serverInfo.put("port", port);
            serverInfo.put("model", scheme);
            // Written after the other puts, so the stored text includes the added fields but not
            // this serverResult key itself.
            serverInfo.put("serverResult", serverInfo.toString());
            ServerInfoRealmObject realmObj = new ServerInfoRealmObject();
            realmObj.setServerID(serverId + "_" + scheme.toLowerCase() + "://" + ip.toLowerCase() + ":" + port);
            realmObj.setJsonString(serverInfo.toString());
            return realmObj.getServerInfo();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Final outcome of a verify-and-save run. A null record means an existing entry was updated in
     * place.
     */
    public interface VerifyResult {
        void onSuccess(ServerInfoRealmObject rObj);

        void onError(int err, String errMsg);
    }

    /**
     * Raw outcome of verifyServer: the answering URL and its response body, or one error after
     * every address has failed.
     */
    public interface VerifyInUseResult {
        void onUse(String url, String config);

        void onError(int err, String errMsg);
    }
}
