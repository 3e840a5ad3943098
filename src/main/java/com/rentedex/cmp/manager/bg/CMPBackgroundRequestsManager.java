/*
 * Fetches the start-page and login-page background settings from the configured server, saves the
 * results under the BGEntity keys through LocalDataUtile, and preloads the images into Glide's
 * cache. Each request runs asynchronously, and a failed request is only logged, so the values
 * stored before stay in place. It also starts the chat (UC) login, either local or "rong", from
 * the server's UC config. The isLoginUc flag is set to true for the duration of that login, and
 * every path shown sets it back to false. While the flag is true, checkRongConnection does not
 * reconnect.
 */
package com.rentedex.cmp.manager.bg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.orhanobut.logger.Logger;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.common.utils.StringUtils;
import com.rentedex.cmp.lib_http.glide.GlideApp;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.ui.adapter.TabHelper;
import com.rentedex.cmp.ui.main.ftagment.FragmentNothing;
import com.rentedex.push.CmpPushManager;
import com.rentedex.redpacket.RedPacketUtil;
import com.rentedex.rongyun.RongyunManager;
import com.rentedex.rongyun.entity.RongConfigEntity;
import com.rentedex.uc.AppContext;
import com.rentedex.uc.entity.common.MUcLoginInfo;
import com.rentedex.uc.utils.UCJumpUtils;
import com.rentedex.uc.utils.UcInfoUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class CMPBackgroundRequestsManager {
    /**
     * Appended to the server URL to get the start-page config for Android phones.
     */
    private static String REQUESTSARTPAGE_PATH = "/seeyon/rest/m3/startPage/getCustom/androidphone";
    /**
     * True while ucLogin or its response handling is running; checkRongConnection reads it so it
     * does not start a second Rong connection during a login.
     */
    public static AtomicBoolean isLoginUc = new AtomicBoolean(false);
    /**
     * Ends in "companyId=", so the caller appends the user's account ID to finish the query.
     */
    private static String LOGIN_BG = "/rentedex/m3/homeSkinController.do?method=getSkinImageUrl&imageType=bg&phoneType=android&companyId=";

    /**
     * 请求启动页
     *
     * @param context
     */
    public static void requestCustomStartPage(Context context) {
        String serverUrl = ServerInfoManager.getServerInfo().getServerurl();
        // When no server is configured, or the built URL is not valid, the method returns without
        // a request and stored values are unchanged.
        if (serverUrl == null || serverUrl.equals("")) {
            return;
        }
        final String url = serverUrl + REQUESTSARTPAGE_PATH;
        if (!URLUtil.isValidUrl(url)) {
            return;
        }
        OkHttpRequestUtil.getAsync(url, new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                // Defaults to true, so a missing, non-boolean or unparsable "default" leaves the
                // page on its default and the exception is dropped on purpose.
                boolean isDeft = true;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    isDeft = jsonObject.getBoolean("default");
                } catch (Exception ee) {

                }
                BGEntity bgEntity = null;
                try {
                    // If parsing fails, bgEntity stays null, and the null case below is handled
                    // the same as a default page.
                    bgEntity = GsonUtil.fromJson(response, BGEntity.class);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }

                if (!isDeft && bgEntity != null) {
                    bgEntity.setDeft(false);
                }
                // The pad image is refreshed even on a default page, so the pad key is updated on
                // every successful response; "" clears it before FragmentNothing redraws.
                if (TabHelper.isPadLayout(context)) {
                    //pad更新背景图
                    if (bgEntity != null && !StringUtils.isEmpty(bgEntity.getPadEmptyImage())) {
                        LocalDataUtile.saveDataForKey(BGEntity.C_sPad_empty_KEY, bgEntity.getPadEmptyImage(), true, false);
                    } else {
                        LocalDataUtile.saveDataForKey(BGEntity.C_sPad_empty_KEY, "", true, false);
                    }
                    FragmentNothing.getInstanse().refreshImage();
                }
                // Storing "" instead of deleting the key overwrites any custom background saved
                // from an earlier response.
                if (bgEntity == null || bgEntity.isDeft()) {
                    LocalDataUtile.saveDataForKey(BGEntity.C_sBGEntity_Key, "", true, false);
                } else {
                    String bgJson = bgEntity.getBackgroundImage();
                    // moreBackgroundImage takes priority: when present, backgroundImage is ignored
                    // entirely.
                    String moreJson = bgEntity.getMoreBackgroundImage() == null ? null : GsonUtil.toJson(bgEntity.getMoreBackgroundImage());
                    String bg = null;
                    if (moreJson != null) {
                        //单独处理moreImage,下载多尺寸图
                        try {
                            // Preloading runs before the save, and a JSONException (raised when
                            // the JSON is not an object) stores "" instead of the JSON.
                            preloadAllSizeImage(moreJson);
                            LocalDataUtile.saveDataForKey(BGEntity.C_sBGEntity_Key, moreJson, true, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LocalDataUtile.saveDataForKey(BGEntity.C_sBGEntity_Key, "", true, false);
                        }
                    } else {
                        // backgroundImage is nested JSON, and only its path, turned into a full
                        // URL by getRequestM3Path, is stored; an empty result clears the key.
                        BackgroundImageEntity backgroundImageEntity = GsonUtil.fromJson(bgJson, BackgroundImageEntity.class);
                        if (backgroundImageEntity != null) {
                            bg = M3UrlUtile.getRequestM3Path(backgroundImageEntity.getPath());
                        }
                        if (TextUtils.isEmpty(bg)) {
                            LocalDataUtile.saveDataForKey(BGEntity.C_sBGEntity_Key, "", true, false);
                        } else {
                            LocalDataUtile.saveDataForKey(BGEntity.C_sBGEntity_Key, bg, true, false);
                            // Submits a download only to warm Glide's cache; the result is not
                            // awaited or checked.
                            GlideApp.with(AppContext.getInstance()).download(bg).submit();
                        }
                    }
                }
            }

            @Override
            public void onError(JSONObject object) {
                Logger.e("request to " + url + " fail");
            }
        });
    }

    /**
     * 单独处理moreBgImage,因为它涉及到多尺寸背景图的下载
     */
    private static void preloadAllSizeImage(String json) throws JSONException {
        // Expects JSON like {"pad":{...},"phone":{...}} whose values are server-relative paths,
        // each prefixed with the current server URL; for example, "/img/p.png" becomes serverurl +
        // "/img/p.png". A missing or non-object "pad" or "phone" is skipped, but JSON that is not
        // an object throws.
        if (json == null)
            return;
        JSONObject jsonObject = new JSONObject(json);
        JSONObject padImages = jsonObject.optJSONObject("pad");
        JSONObject phoneImages = jsonObject.optJSONObject("phone");
        if (padImages != null) {
            // Only the map values are used; the size keys are ignored and null values are skipped.
            Map<String, String> padImageMap = GsonUtil.fromJson(padImages, Map.class);
            for (Object s : padImageMap.values()) {
                if (s == null) continue;
                GlideApp.with(AppContext.getInstance())
                        .download(ServerInfoManager.getServerInfo().getServerurl() + s.toString())
                        .submit();
            }
        }
        if (phoneImages != null) {
            Map<String, String> phoneImageMap = GsonUtil.fromJson(phoneImages, Map.class);
            for (Object s : phoneImageMap.values()) {
                if (s == null) continue;
                GlideApp.with(AppContext.getInstance())
                        .download(ServerInfoManager.getServerInfo().getServerurl() + s.toString())
                        .submit();
            }
        }

    }

    /**
     * 请求登录页UI
     *
     * @param context
     */
    public static void requestLoginBGPage(Context context) {
        String serverUrl = ServerInfoManager.getServerInfo().getServerurl();
        if (serverUrl == null || serverUrl.equals("")) {
            return;
        }
        // The account ID fills the trailing companyId parameter of LOGIN_BG.
        final String url = serverUrl + LOGIN_BG + CMPUserInfoManager.getUserInfo().getAccountID();
        if (!URLUtil.isValidUrl(url)) {
            return;
        }
        OkHttpRequestUtil.getAsync(url, new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject;
                try {
                    // A body that is not JSON is logged, and the method returns with all login
                    // keys unchanged.
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    LogUtils.e("获取登录页背景出错!!!");
                    return;
                }
                try {
                    // Any JSONException in this block, except one from preloadAllSizeImage,
                    // falls through to the string-path handler below, not only a non-object
                    // "data".
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    // optString gives "" when "bgImage" is absent, which counts as "no image"
                    // further down.
                    String bgJson = dataObject.optString("bgImage");
                    // Unlike the start page, a missing "default" here means false, so the custom
                    // image is kept.
                    boolean def = dataObject.optBoolean("default", false);
                    //预请求
                    if (dataObject.has("moreBgImage")) {
                        // For an object value, optString yields its JSON text, which is what
                        // preloadAllSizeImage parses.
                        String moreJson = dataObject.optString("moreBgImage");
                        try {
                            preloadAllSizeImage(moreJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            moreJson = "";
                        }
                        // Images are preloaded even when def is true, but only "" is stored, so a
                        // default page clears the key.
                        if (def) {
                            moreJson = "";
                        }
                        // This key holds either raw JSON from moreBgImage or a "/rentedex"-prefixed
                        // path, so readers must handle both forms.
                        LocalDataUtile.saveDataForKey(BGEntity.C_sLOGINBG_KEY, moreJson, true, false);
                    } else {
                        // The download uses the V5 path built from the raw value, while the stored
                        // value uses the prefix below.
                        if (!TextUtils.isEmpty(bgJson)) {
                            String resultPath = M3UrlUtile.getRequestV5Path(bgJson);
                            GlideApp.with(AppContext.getInstance()).download(resultPath).submit();
                        }
                        if (def || TextUtils.isEmpty(bgJson)) {
                            bgJson = "";
                        } else {
                            // The stored path gets "/rentedex" while the download above uses the
                            // unprefixed value. For example, "/img/a.png" is stored as
                            // "/rentedex/img/a.png".
                            bgJson = "/rentedex" + bgJson;
                        }
                        LocalDataUtile.saveDataForKey(BGEntity.C_sLOGINBG_KEY, bgJson, true, false);
                    }

                    String textHint = dataObject.optString("inputText");
                    LocalDataUtile.saveDataForKey(BGEntity.C_sLOGINBG_TEXT_KEY, textHint, true, false);
                    // When "statusType" is missing, the status is derived from inputText read as a
                    // colour string: a light colour gives "white", and a dark or unparsable one
                    // gives "black".
                    if (dataObject.has("statusType")) {
                        LocalDataUtile.saveDataForKey(BGEntity.C_sLOGINBG_STATUS_KEY, dataObject.optString("statusType"), true, false);
                    } else {
                        LocalDataUtile.saveDataForKey(BGEntity.C_sLOGINBG_STATUS_KEY, isWhiteEnought(textHint) ? "white" : "black", true, false);
                    }
                    //背景蒙版样式
                    JSONObject mameStyle = dataObject.optJSONObject("bgStyle");
                    if (mameStyle != null) {
                        if (mameStyle.has("color")) {
                            LocalDataUtile.saveDataForKey(BGEntity.C_sLOGINBG_ALPHA_COLOR_KEY, mameStyle.optString("color"), true, false);
                        } else {
                            LocalDataUtile.deleteLoaclDataByKey(false, BGEntity.C_sLOGINBG_ALPHA_COLOR_KEY);
                        }
                        //transparency
                        if (mameStyle.has("transparency")) {
                            LocalDataUtile.saveDataForKey(BGEntity.C_sLOGINBG_ALPHA_KEY, mameStyle.optString("transparency"), true, false);
                        } else {
                            LocalDataUtile.deleteLoaclDataByKey(false, BGEntity.C_sLOGINBG_ALPHA_KEY);
                        }
                    } else {
                        LocalDataUtile.deleteLoaclDataByKey(false, BGEntity.C_sLOGINBG_ALPHA_KEY);
                        LocalDataUtile.deleteLoaclDataByKey(false, BGEntity.C_sLOGINBG_ALPHA_COLOR_KEY);
                    }
                } catch (JSONException ee) {
                    //data 不是对象时按字符串路径处理
                    try {
                        // getString throws when "data" is missing, and that sends control to the
                        // inner catch, which deletes all five login keys.
                        String bgJson = jsonObject.getString("data");
                        if (!TextUtils.isEmpty(bgJson)) {
                            LocalDataUtile.saveDataForKey(BGEntity.C_sLOGINBG_KEY, "/rentedex" + bgJson, true, false);
                            String resultPath = M3UrlUtile.getRequestV5Path(bgJson);
                            GlideApp.with(AppContext.getInstance()).download(resultPath).submit();
                        } else {
                            LocalDataUtile.deleteLoaclDataByKey(false, BGEntity.C_sLOGINBG_KEY);
                        }
                        // A plain string "data" carries no text, status or style, so those keys
                        // are removed and only the image key may remain.
                        LocalDataUtile.deleteLoaclDataByKey(false, BGEntity.C_sLOGINBG_TEXT_KEY);
                        LocalDataUtile.deleteLoaclDataByKey(false, BGEntity.C_sLOGINBG_STATUS_KEY);
                        LocalDataUtile.deleteLoaclDataByKey(false, BGEntity.C_sLOGINBG_ALPHA_KEY);
                        LocalDataUtile.deleteLoaclDataByKey(false, BGEntity.C_sLOGINBG_ALPHA_COLOR_KEY);
                    } catch (Exception e) {
                        //删除
                        LocalDataUtile.deleteLoaclDataByKey(false, BGEntity.C_sLOGINBG_KEY);
                        LocalDataUtile.deleteLoaclDataByKey(false, BGEntity.C_sLOGINBG_TEXT_KEY);
                        LocalDataUtile.deleteLoaclDataByKey(false, BGEntity.C_sLOGINBG_STATUS_KEY);
                        LocalDataUtile.deleteLoaclDataByKey(false, BGEntity.C_sLOGINBG_ALPHA_KEY);
                        LocalDataUtile.deleteLoaclDataByKey(false, BGEntity.C_sLOGINBG_ALPHA_COLOR_KEY);
                    }
                }

            }

            @Override
            public void onError(JSONObject object) {
                Logger.e("request to " + url + " fail");
            }
        });
    }

    /**
     * Computes Rec. 601 luma from the RGB bytes and ignores alpha; "#FFFFFF" gives 255 (true) and
     * "#808080" gives about 128 (false), and only a luma of at least 192 returns true. A null or
     * unparsable string makes Color.parseColor throw, and the method returns false.
     */
    public static boolean isWhiteEnought(String hexValue) {
        try {
            int color = Color.parseColor(hexValue);
            // 提取 RGB 分量
            int red = (color >> 16) & 0xFF;
            int green = (color >> 8) & 0xFF;
            int blue = color & 0xFF;

            // 计算亮度 (Luminance)
            double luminance = 0.299 * red + 0.587 * green + 0.114 * blue;

            // 判断颜色深浅，阈值 192
            boolean isBlack = luminance < 192;
            return !isBlack;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Sets isLoginUc first, so checkRongConnection holds off for the whole login. An offline login
     * reuses the cached UC config without a request.
     */
    public static void ucLogin(final Activity activity) {
        isLoginUc.set(true);
        if (CMPUserInfoManager.isOffLineLogin()) {
            offLineInitUc(activity);
            return;
        }
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        if (serverInfo != null) {
            String host = serverInfo.getServerurl();
            // Before the request, the cached UC info, the red-packet instance and the stored
            // "push_result" are cleared, so a failed request leaves no UC info from the previous
            // login.
            CMPUserInfoManager.cleanUcInfoJsonObj();
            RedPacketUtil.clearInstance();
            LocalDataUtile.saveDataForKey("push_result", "", true, false);
            String path = host + "/rentedex/rest/m3/config/uc";
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json;charset=utf-8");
            // Waits up to 30 seconds for the UC config.
            OkHttpRequestUtil.getAsync(path, 30 * 1000L, headers, new CMPStringHttpResponseHandler() {
                @Override
                public void onSuccess(String s) {
                    if (TextUtils.isEmpty(s)) {
                        // An empty body registers push with false, the same as a failure.
                        CmpPushManager.registerRemoteNotification(activity, false);
                        LogUtils.e("返回聊天应用信息为空");
                        isLoginUc.set(false);
                    } else {
                        //清空Uc信息
                        CMPUserInfoManager.cleanUcInfoJsonObj();
                        try {
                            JSONObject dataJO = new JSONObject(s).getJSONObject("data");
                            String ucType = dataJO.optString("ucChannel");
                            // "local" or a missing channel logs out of Rong and uses the local UC
                            // login. If both the extranet and intranet IPs are empty, it returns
                            // before storing the config, and the finally block still clears the
                            // flag.
                            if (ucType.equals("local") || ucType.equals("")) {
                                CmpPushManager.registerRemoteNotification(activity, false);
                                RongyunManager.getInstance().logout(activity);
                                //致信登录
                                MUcLoginInfo tempConfig = UcInfoUtil.getUcInfo(dataJO);
                                if (TextUtils.isEmpty(tempConfig.getExtranetIp()) && TextUtils.isEmpty(tempConfig.getIntranetIp())) {
                                    return;
                                }
                                //存储聊天应用类型和信息
                                CMPUserInfoManager.setUcInfoJsonObj(dataJO);
                                AppContext appContext = AppContext.getInstance();
                                UCJumpUtils.getInstance().initUcLoginInfo(tempConfig, appContext, activity);
                            } else if (ucType.equals("rong")) {
                                //存储聊天应用类型和信息
                                CMPUserInfoManager.setUcInfoJsonObj(dataJO);
                                RongConfigEntity config = GsonUtil.fromJson(dataJO.toString(), RongConfigEntity.class);
                                RongyunManager.getInstance().initRong(activity, config);
                                CmpPushManager.registerRemoteNotification(activity, true);
                            }
                        } catch (Exception e) {
                            CmpPushManager.registerRemoteNotification(activity, false);
                            LogUtils.e("启动聊天业务错误:" + s);
                            e.printStackTrace();
                        } finally {
                            isLoginUc.set(false);
                        }
                    }
                }

                @Override
                public void onError(JSONObject jsonObject) {
                    // A failed request also clears the UC info and the flag, so it ends up in the
                    // same state as the empty-response path.
                    CmpPushManager.registerRemoteNotification(activity, false);
                    CMPUserInfoManager.cleanUcInfoJsonObj();
                    isLoginUc.set(false);
                }
            });
        } else {
            isLoginUc.set(false);
        }
    }

    /**
     * 离线登录UC
     *
     * @param activity
     */
    public static void offLineInitUc(final Activity activity) {
        try {
            // Uses the UC JSON stored by an earlier online login; if there is none, the resulting
            // exception is logged and the flag is still cleared afterwards.
            JSONObject UC_JS = CMPUserInfoManager.getUcInfoJsonObj();
            RongConfigEntity config = GsonUtil.fromJson(UC_JS.toString(), RongConfigEntity.class);
            RongyunManager.getInstance().initRong(activity, config);
        } catch (Exception e) {
            LogUtils.e("离线登录UC失败" + e.toString());
            e.printStackTrace();
        }
        isLoginUc.set(false);
    }

    /**
     * 校验融云连接是否断开 并 进行重连
     */
    public static void checkRongConnection(final Activity activity) {
        try {
            // Returns at once while a ucLogin is running, so the login does not race with a
            // reconnect.
            if (isLoginUc.get()) {
                LogUtils.w("正在登录致信，不进行校验是否登录成功。。");
                return;
            }
            JSONObject UC_JS = CMPUserInfoManager.getUcInfoJsonObj();
            // Reconnects only when the stored UC type is "rong" and Rong reports it is not
            // connected, reusing the stored config in the same way as the offline path.
            if("rong".equals(CMPUserInfoManager.getUcType())){
                if (!RongyunManager.getInstance().isRongConnection()) {
                    RongConfigEntity config = GsonUtil.fromJson(UC_JS.toString(), RongConfigEntity.class);
                    RongyunManager.getInstance().initRong(activity, config);
                }
            }
        } catch (Exception e) {
            LogUtils.e("离线登录融云失败" + e.toString());
            e.printStackTrace();
        }

    }

}
