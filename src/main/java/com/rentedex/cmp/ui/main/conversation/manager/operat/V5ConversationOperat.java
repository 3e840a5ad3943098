/*
 * Turns V5 application-message conversations into list rows and runs their server-backed actions.
 * Clearing unread over the network and deleting both send a JSON array holding the cId to an M3
 * message endpoint through postApps; only a response with code 200 lets the local store change and
 * the caller's callback succeed. Rows take their title and icon from the last message, the stored
 * icon URL or the app registry in ConversationAppUtils. Their remind flag combines the per-app
 * setting with the push settings.
 */
package com.rentedex.cmp.ui.main.conversation.manager.operat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;

import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.utils.ResourcesUtile;
import com.rentedex.cmp.entity.ConversationApp;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseRequestIdHandler;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.object.ConversationInfo;
import com.rentedex.cmp.m3_base.db.object.Msg;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.ui.main.conversation.dao.ConversationInfoConfigProvide;
import com.rentedex.cmp.ui.main.conversation.dao.ConversationInfoDao;
import com.rentedex.cmp.ui.main.conversation.dao.model.ConversationIcon;
import com.rentedex.cmp.ui.main.conversation.model.UIConversationInfo;
import com.rentedex.cmp.ui.main.utile.ConversationAppUtils;
import com.rentedex.cmp.utiles.intent.CMPIntentUtil;
import com.rentedex.push.entity.PushConfigParm;
import com.rentedex.push.utiles.PushUtile;
import com.rentedex.uc.common.TimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * V5 应用消息的会话（类型 0）：一个应用一条，cId 为应用ID
 */
public class V5ConversationOperat extends BaseConversationOperat {

    @Override
    public void clearConversationUnRead(final UIConversationInfo info, boolean isNeedNetClear, final CMPResultCallback<Boolean> cmpResultCallback) {
        final String c_id = info.getC_id();
        // Without the network flag only the local unread count is cleared, at once.
        if (!isNeedNetClear) {
            clearConversationUnReadByCID(c_id, cmpResultCallback);
            return;
        }
        postApps(c_id, M3UrlUtile.getRequestM3Path("/api/message/update/application/1"), new CMPResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // Local unread is reset only after the server confirms, so a failed request leaves
                // the badge in place.
                ConversationInfoDao.getInstance().clearUpdataUnRead(c_id);
                if (cmpResultCallback != null)
                    cmpResultCallback.onSuccess(true);
            }

            @Override
            public void onError(CMPErrorCode error) {
                if (cmpResultCallback != null)
                    cmpResultCallback.onError(error);
            }
        });
    }

    /**
     * 以应用ID数组为请求体调用消息接口，成功后刷新 V5 消息
     */
    private void postApps(String c_id, String url, final CMPResultCallback<Boolean> callback) {
        JSONArray cids = new JSONArray();
        cids.put(c_id);
        OkHttpRequestUtil.postAsync(c_id, url, cids.toString(), new CMPStringHttpResponseRequestIdHandler() {
            @Override
            public void onSuccess(String data, String requestId) {
                try {
                    // A reply is accepted only if its JSON code is 200; any other code or an
                    // unparsable body becomes error -1 with the raw data attached.
                    if (new JSONObject(data).optInt("code") == 200) {
                        callback.onSuccess(true);
                    } else {
                        callback.onError(new CMPErrorCode(-1, "接口响应数据错误", data));
                    }
                } catch (JSONException e) {
                    callback.onError(new CMPErrorCode(-1, "接口响应数据错误", data + e.toString()));
                }
                // V5 data is refreshed after every HTTP success reply, whether or not its code was
                // 200.
                refreshDataFromV5();
            }

            @Override
            public void onError(JSONObject data) {
                // Transport errors skip the refresh and go straight to the caller.
                callback.onError(CMPToJsErrorEntityUtile.getCMPError(data));
            }
        });
    }

    @Override
    public void deleltConversationByID(UIConversationInfo info, final CMPResultCallback<Boolean> cmpResultCallback) {
        final String c_id = info.getC_id();
        // The delete path ends with the current time in milliseconds, so each request path
        // differs.
        postApps(c_id, M3UrlUtile.getRequestM3Path("/api/message/delete/application/" + System.currentTimeMillis()), new CMPResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // The local record is deleted only after the server accepts.
                ConversationInfoDao.getInstance().delete(c_id);
                if (cmpResultCallback != null)
                    cmpResultCallback.onSuccess(true);
            }

            @Override
            public void onError(CMPErrorCode error) {
                if (cmpResultCallback != null)
                    cmpResultCallback.onError(error);
            }
        });
    }

    /**
     * 关闭了提醒的应用不计入未读数
     */
    @Override
    public int getRemindUnreadCount(ConversationInfo info) {
        ConversationInfoConfigProvide.ConversationInfoConfig config = ConversationInfoConfigProvide.getConversationConfigItem(info.getcId());
        // Any remind setting other than "1" counts as off, so the app adds 0 to the unread total.
        if (!"1".equals(config.getRemind())) {
            return 0;
        }
        return info.getUnreadCount();
    }

    /**
     * 打开消息应用中该应用的消息列表，并清除未读
     */
    @Override
    public void onClickUiConversation(Activity activity, UIConversationInfo info, CMPResultCallback callback) {
        // The clear request is asynchronous, so the message page opens without waiting for it.
        clearConversationUnRead(info, true, callback);
        Intent intent = new Intent();
        intent.putExtra("url", M3UrlUtile.getM3LocalUrl("http://message.m3.cmp/v1.0.0/layout/message.html?appId=" + info.getC_id(), M3UrlUtile.C_iLocalUrl_Message));
        intent.putExtra("clearDetailPad", true);
        CMPIntentUtil.startWebViewActivity(activity, null, intent);
    }

    @Override
    public UIConversationInfo getUiConversationInfo(ConversationInfo mCInfo) {
        Msg info = mCInfo.getLastestMsg();
        String c_cID = mCInfo.getcId();
        ConversationApp conversationApp = ConversationAppUtils.getInstance().getConversationApp(c_cID);

        UIConversationInfo uiConversationInfo = new UIConversationInfo();
        uiConversationInfo.setType(mCInfo.getType());
        uiConversationInfo.setSubType(mCInfo.getSubType());
        uiConversationInfo.setC_id(c_cID);
        uiConversationInfo.setUnCount(getRemindUnreadCount(mCInfo));
        uiConversationInfo.setTop(mCInfo.getTopSort());

        String appName = info != null ? info.getAppName() : null;
        // Title order: the app name from the last message, else the registered app's string
        // resource, else the raw cId.
        if (TextUtils.isEmpty(appName)) {
            appName = conversationApp != null ? ResourcesUtile.getStringByResourcesId(conversationApp.getName()) : c_cID;
        }
        uiConversationInfo.setTitle(appName);
        if (info != null && !TextUtils.isEmpty(info.getContent())) {
            uiConversationInfo.setContent(new SpannableString(info.getContent()));
        } else {
            uiConversationInfo.setContent(new SpannableString(ResourcesUtile.getStringByResourcesId(R.string.mes_not_content)));
        }

        ConversationIcon icon = new ConversationIcon();
        String logo = mCInfo.getIconUrl();
        // Only an icon URL starting with http, in any case, is used; otherwise the registered
        // app's resource and color apply, and an unknown app keeps the default icon.
        if (!TextUtils.isEmpty(logo) && logo.toLowerCase().startsWith("http")) {
            icon.setUrl(logo);
        } else if (conversationApp != null) {
            icon.setResID(conversationApp.getIcon());
            // Color.parseColor throws IllegalArgumentException if the registered color string is
            // malformed.
            icon.setBgColor(Color.parseColor(conversationApp.getBackColor()));
        }
        uiConversationInfo.setIcon(icon);
        // The time is set even when there is no last message.
        uiConversationInfo.setTime(TimeUtil.converCurrTime(SpeechApp.getInstance(), mCInfo.getTimestamp(), true));

        uiConversationInfo.setRemind("1".equals(ConversationInfoConfigProvide.getConversationConfigItem(c_cID).getRemind()));
        PushConfigParm parm = PushUtile.getPushTipParm(SpeechApp.getInstance());
        // Remind is forced off while push receiving is disabled or the current time falls in the
        // quiet period, whatever the per-app setting says.
        if (!parm.isUseReceive() || TimeUtil.isInQuietTime(parm.getStartReceiveTime(), parm.getEndReceiveTime())) {
            uiConversationInfo.setRemind(false);
        }
        return uiConversationInfo;
    }
}
