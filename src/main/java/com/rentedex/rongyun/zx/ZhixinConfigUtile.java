/*
 * Decides what the current user may do in chats. It builds a watermark line from the cached server
 * config and user profile, and queries and caches group file send/receive permissions and
 * audio/video call permissions. The static auth map is shared: getZhixinConfig fills it from the
 * server and persists it under "zx_config", while getCanSendFile and getCanReceiveFile read it
 * synchronously. For a group, those checks return true only after a successful fetch has run or a
 * persisted copy holds that group's entries.
 */
package com.rentedex.rongyun.zx;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.ResourcesUtile;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.uc.utils.CMPLog;

import io.rong.imlib.model.Conversation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 致信操作权限工具类
 */

public class ZhixinConfigUtile {
    /**
     * Maps a conversation target id to its granted auth items, such as SENDFILE or RECEIVEFILE
     * with value "true". It is loaded lazily from local storage on first use by either reader.
     */
    private static Map<String, List<ZXAuthItem>> zxAuthMap;

    /**
     * 获取水印字符串
     */
    public static String getMarkString() {
        boolean isCanTime;
        boolean isCanName;
        boolean isCanDept;
        boolean isCanCanshu;
        boolean isCanMobile;
        try {
            // A missing or empty config, or a config without a "data" object (JSON exception),
            // yields null, meaning no watermark.
            String configString = LocalDataUtile.getDataForKey("config_key", true, true);
            if (TextUtils.isEmpty(configString)) {
                return null;
            }
            JSONObject configJSONObject = new JSONObject(configString);
            JSONObject dataJSONObject = configJSONObject.getJSONObject("data");
            isCanTime = dataJSONObject.optBoolean("materMarkTimeEnable", false);
            isCanName = dataJSONObject.optBoolean("materMarkNameEnable", false);
            isCanDept = dataJSONObject.optBoolean("materMarkDeptEnable", false);
            // materMarkEnable is the master switch. When versionCompare reports true for V_7_1,
            // materMarkZxEnable must also be on.
            isCanCanshu = dataJSONObject.optBoolean("materMarkEnable", false);
            isCanMobile = dataJSONObject.optBoolean("materMarkZxEnable", false);
        } catch (Exception e) {
            return null;
        }

        if (!isCanCanshu) {
            return null;
        }
        if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1) && !isCanMobile) {
            return null;
        }
        String markValue = "";
        String timeStr = "";
        if (isCanTime) {
            // Only the calendar day is printed, in the device's default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            timeStr = sdf.format(new Date().getTime());
        }
        UserInfo userInfo = CMPUserInfoManager.getUserInfo();
        String nameStr = "";
        if (isCanName && userInfo != null) {
            nameStr = userInfo.getUserName();
        }
        String deptStr = "";
        if (isCanDept && userInfo != null) {
            deptStr = userInfo.getAccShortName();
        }
        // Parts appear in the order name, department, date, and each non-empty part is followed by
        // six spaces. For example, name "A", department "B" and date disabled give "A      B
        // ". When all parts are off or empty, the result is "" rather than null.
        markValue += (TextUtils.isEmpty(nameStr) ? "" : nameStr + "      ") + (TextUtils.isEmpty(deptStr) ? "" : deptStr + "      ") + (TextUtils.isEmpty(timeStr) ? "" : timeStr + "      ");
        return markValue;
    }

    /**
     * 获取群组文件收发权限
     */
    public static void getZhixinConfig(Conversation.ConversationType conversationType, final String targetId, final CMPResultCallback<Boolean> callback) {
        // When the version check fails, or the conversation is not a group, success is reported
        // with no request made.
        if (!ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_0_SP1)) {
            callback.onSuccess(true);
            return;
        }
        if (!conversationType.equals(Conversation.ConversationType.GROUP)) {
            callback.onSuccess(true);
            return;
        }

        // The same lazy load as getAuthByKey, but a missing store falls back to an empty map, so
        // the put below always has a map.
        if (zxAuthMap == null) {
            String map = LocalDataUtile.getDataForKey("zx_config", true);
            zxAuthMap = GsonUtil.fromJson(map, new TypeToken<Map<String, List<ZXAuthItem>>>() {
            }.getType());
        }
        if (zxAuthMap == null) {
            zxAuthMap = new HashMap<>();
        }
        List<ZXAuthItem> list = zxAuthMap.get(targetId);
        if (list == null) {
            list = new ArrayList<>();
            zxAuthMap.put(targetId, list);
        }
        // The group's list is emptied before the request. During the request, after a failure, or
        // after a non-200 code, getAuthByKey returns false for both keys of this group.
        list.clear();


        // The body is built by plain concatenation, with targetId inserted as is. The current user
        // must be present, because getUserInfo() is dereferenced.
        String bodyString = "{\"groupId\":\"" + targetId + "\",\"memberId\":\"" + CMPUserInfoManager.getUserInfo().getUserID() + "\",\"groupAuthType\":\"\"}";

        OkHttpRequestUtil.postAsync(M3UrlUtile.getRequestV5Path("/rest/m3/individual/zx/getGroupAuth"), bodyString, new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String data) {
                if (TextUtils.isEmpty(data)) {
                    callback.onError(new CMPErrorCode(500, ResourcesUtile.getStringByResourcesId(R.string.result_error), "返回数据结果为空"));
                    return;
                }
                try {
                    Map<String, Object> mapData = GsonUtil.fromJson(data, new TypeToken<Map<String, Object>>() {
                    }.getType());
                    // Gson parses untyped JSON numbers as Double, which is why the code is
                    // compared against 200.0.
                    Double code = Double.valueOf(mapData.get("code").toString());

                    // A non-200 code skips this block and falls through to the parse-error
                    // callback below.
                    if (200.0 == code) {
                        Map dataResult = (Map) mapData.get("data");
                        Map sendFileMap = (Map) dataResult.get("SENDFILE");
                        Map receiveFileMap = (Map) dataResult.get("RECEIVEFILE");

                        // A missing SENDFILE or RECEIVEFILE entry throws here and ends in the
                        // parse-error callback. A JSON boolean true becomes the string "true".
                        String canSend = sendFileMap.get("data").toString();
                        String canReceive = receiveFileMap.get("data").toString();

                        List<ZXAuthItem> authItems = zxAuthMap.get(targetId);
                        if ("true".equals(canSend)) {

                            ZXAuthItem sendFileItem = new ZXAuthItem();
                            sendFileItem.setAuthKey("SENDFILE");
                            sendFileItem.setAuthValue("true");
                            authItems.add(sendFileItem);

                        }

                        if ("true".equals(canReceive)) {
                            ZXAuthItem receiveFileItem = new ZXAuthItem();
                            receiveFileItem.setAuthKey("RECEIVEFILE");
                            receiveFileItem.setAuthValue("true");
                            authItems.add(receiveFileItem);
                        }
                        // The whole map, covering every group fetched so far, is persisted so
                        // later launches can answer the synchronous checks.
                        LocalDataUtile.saveDataForKey("zx_config", GsonUtil.toJson(zxAuthMap), true, true);

                        // Success carries no permission outcome. Callers read the result through
                        // getCanSendFile and getCanReceiveFile.
                        callback.onSuccess(true);
                        return;
                    }

                } catch (Exception e) {
                    CMPLog.e("获取致信操作权限错误");
                    e.printStackTrace();
                }
                callback.onError(new CMPErrorCode(500, ResourcesUtile.getStringByResourcesId(R.string.result_error), "解析数据结果错误"));
            }

            @Override
            public void onError(JSONObject error) {
                callback.onError(CMPToJsErrorEntityUtile.getCMPError(error));
            }
        });
    }

    /**
     * 获取音视频通话配置
     *
     */
    public static void getVideoConfig(final Conversation.ConversationType conversationType, final String targetId, final CMPResultCallback<ArrayList<String>> callback) {

        // Unlike the file permissions, too old a server or an unsupported conversation type is
        // reported as an error with a null code.
        if (!ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1_SP1)) {
            callback.onError(null);
            return;
        }
        String url = "";
        // Only group and private chats have an auth endpoint, and targetId is appended as the last
        // path segment.
        if (conversationType.equals(Conversation.ConversationType.GROUP)) {
            url = "/rest/uc/rong/video/group/auth/" + targetId;
        } else if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            url = "/rest/uc/rong/video/personal/auth/" + targetId;
        } else {
            callback.onError(null);
            return;
        }
        OkHttpRequestUtil.getAsync(M3UrlUtile.getRequestV5Path(url), new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String stringData) {
                try {
                    JSONObject jsonObject = new JSONObject(stringData);
                    if (conversationType.equals(Conversation.ConversationType.GROUP)) {
                        ArrayList<String> list = new ArrayList<>();
                        // For a group, "data" is a list of strings. A missing array throws and is
                        // reported as an error, and an empty list is also an error.
                        JSONArray array = jsonObject.optJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            list.add(array.getString(i));
                        }
                        if (list.size() > 0) {
                            callback.onSuccess(list);
                        } else {
                            callback.onError(null);
                        }
                    } else {
                        String data = jsonObject.optString("data");
                        // For a private chat, permission is granted only when "data" is the string
                        // "1", and success is signalled with a null list.
                        if ("1".equals(data)) {
                            callback.onSuccess(null);
                        } else {
                            callback.onError(null);
                        }
                    }
                } catch (Exception e) {
                    callback.onError(null);
                }
            }

            @Override
            public void onError(JSONObject error) {
                // Transport errors are not translated and surface as a null error, like every
                // other failure here.
                callback.onError(null);
            }
        });

    }

    public static boolean getCanSendFile(Conversation.ConversationType conversationType, String targetId) {
        // A UC config value of "0" for fileUploadEnable blocks sending in every conversation. A
        // missing value defaults to "1", allowing sending.
        boolean canSend = getCanSendMediaEnable();
        if(canSend){
            canSend = getAuthByKey(conversationType, targetId, "SENDFILE");
        }
        return canSend;
    }

    public static boolean getCanSendMediaEnable(){
        String fileUploadEnable = CMPUserInfoManager.getUcConfig("fileUploadEnable", "1");
        if("0".equals(fileUploadEnable)) return false;
        return true;
    }

    public static boolean getCanReceiveFile(Conversation.ConversationType conversationType, String targetId) {
        // Receiving ignores the fileUploadEnable switch and depends only on the group auth entry.
        return getAuthByKey(conversationType, targetId, "RECEIVEFILE");
    }

    private static boolean getAuthByKey(Conversation.ConversationType conversationType, String targetId,String key) {
        // Permission is assumed for servers that fail the version check and for non-group chats,
        // matching getZhixinConfig.
        if (!ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_0_SP1)) {
            return true;
        }
        if (!conversationType.equals(Conversation.ConversationType.GROUP)) {
            return true;
        }
        if (zxAuthMap == null) {
            String map = LocalDataUtile.getDataForKey("zx_config", true);
            zxAuthMap = GsonUtil.fromJson(map, new TypeToken<Map<String, List<ZXAuthItem>>>() {
            }.getType());
            // When the store is empty, the method answers false and leaves the map null, so the
            // next call tries to reload it.
            if (zxAuthMap ==null || zxAuthMap.size() ==0){
                return  false;
            }
        }


        List<ZXAuthItem> resultList = zxAuthMap.get(targetId);
        if(resultList ==null){
            return false;
        }
        // A key grants access only when one of its entries has the exact value "true". Duplicate
        // entries are harmless because the first match returns.
        for (ZXAuthItem item : resultList) {
            if(key.equals(item.getAuthKey())){
                if("true".equals(item.getAuthValue())){
                    return true;
                }
            }
        }
        return false;
    }


}
