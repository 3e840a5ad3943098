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
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.object.ConversationInfo;
import com.rentedex.cmp.m3_base.db.object.Msg;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.ui.main.PadMainActivity;
import com.rentedex.cmp.ui.main.conversation.FragmentMsgSecondApp;
import com.rentedex.cmp.ui.main.conversation.MessageSecondActivity;
import com.rentedex.cmp.ui.main.conversation.dao.ConversationInfoConfigProvide;
import com.rentedex.cmp.ui.main.conversation.dao.ConversationInfoDao;
import com.rentedex.cmp.ui.main.conversation.dao.model.ConversationIcon;
import com.rentedex.cmp.ui.main.conversation.model.UIConversationInfo;
import com.rentedex.cmp.ui.main.utile.ConversationAppUtils;
import com.rentedex.cmp.utiles.intent.CMPIntentUtil;
import com.rentedex.push.entity.PushConfigParm;
import com.rentedex.push.utiles.PushUtile;
import com.rentedex.uc.common.TimeUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APPConversationOperat extends BaseConversationOperat{

    @Override
    public void clearConversationUnRead(final UIConversationInfo info, boolean isNeedNetClear, final CMPResultCallback<Boolean> cmpResultCallback) {
        final String c_id = info.getC_id();
        final String m3Services = M3UrlUtile.getRequestM3Path("/api/message/update/application/1");
        List<String> childC_IDs = ConversationInfoDao.getInstance().getChildC_IDs(c_id);
        final JSONArray cids = new JSONArray(childC_IDs);
        OkHttpRequestUtil.postAsync(c_id, m3Services, cids.toString(), new CMPStringHttpResponseRequestIdHandler() {

            @Override
            public void onSuccess(String data, String requestId) {
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.optInt("code") == 200) {
                        ConversationInfoDao.getInstance().clearUpdataUnRead(requestId);
                        if (cmpResultCallback != null)
                            cmpResultCallback.onSuccess(true);
                    } else {
                        CMPErrorCode error = new CMPErrorCode(-1, "接口响应数据错误", data);
                        if (cmpResultCallback != null)
                            cmpResultCallback.onError(error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CMPErrorCode error = new CMPErrorCode(-1, "接口响应数据错误", data + e.toString());
                    if (cmpResultCallback != null)
                        cmpResultCallback.onError(error);
                }
                refreshDataFromV5();
            }

            @Override
            public void onError(JSONObject data) {
                CMPErrorCode error = CMPToJsErrorEntityUtile.getCMPError(data);
                if (cmpResultCallback != null)
                    cmpResultCallback.onError(error);
            }
        });
    }

    @Override
    public int getRemindUnreadCount(ConversationInfo info) {
        List<String> childC_IDs = ConversationInfoDao.getInstance().getChildC_IDs(info.getcId(), false);
        if (childC_IDs == null || childC_IDs.size() == 0) {
            return 0;
        }
        String[] cids = childC_IDs.toArray(new String[0]);
        return ConversationInfoDao.getInstance().getAggregationInUnCount(cids);
    }

    @Override
    public void clearConversationUnReadByCID(String c_id, CMPResultCallback<Boolean> cmpResultCallback) {
    }

    @Override
    public void clearConversationContentByCID(UIConversationInfo info, CMPResultCallback<Boolean> cmpResultCallback) {
        clearConversationContentByCID(info.getC_id(), cmpResultCallback);
    }

    @Override
    public void clearConversationContentByCID(String c_id, CMPResultCallback<Boolean> cmpResultCallback){
        ConversationInfoDao.getInstance().clearContent(c_id);
        if (cmpResultCallback != null)
            cmpResultCallback.onSuccess(true);
    }

    @Override
    public void deleltConversationByID(final UIConversationInfo info, final CMPResultCallback<Boolean> cmpResultCallback) {
        final String c_id = info.getC_id();
        final String m3Services = M3UrlUtile.getRequestM3Path("/api/message/delete/application/" + System.currentTimeMillis());
        List<String> childC_IDs = ConversationInfoDao.getInstance().getChildC_IDs(c_id);
        if (childC_IDs == null || childC_IDs.size() == 0) {
            ConversationInfoDao.getInstance().delete(c_id);
            return;
        }
        final JSONArray cids = new JSONArray(childC_IDs);
        OkHttpRequestUtil.postAsync(c_id, m3Services, cids.toString(), new CMPStringHttpResponseRequestIdHandler() {

            @Override
            public void onSuccess(String data, String requestId) {
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.optInt("code") == 200) {
                        ConversationInfoDao.getInstance().delete(requestId);
                        if (cmpResultCallback != null)
                            cmpResultCallback.onSuccess(true);
                    } else {
                        CMPErrorCode error = new CMPErrorCode(-1, "接口响应数据错误", data);
                        if (cmpResultCallback != null)
                            cmpResultCallback.onError(error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CMPErrorCode error = new CMPErrorCode(-1, "接口响应数据错误", data + e.toString());
                    if (cmpResultCallback != null)
                        cmpResultCallback.onError(error);
                }
                refreshDataFromV5();
            }

            @Override
            public void onError(JSONObject data) {
                CMPErrorCode error = CMPToJsErrorEntityUtile.getCMPError(data);
                if (cmpResultCallback != null)
                    cmpResultCallback.onError(error);
            }
        });
    }

    @Override
    public void onClickUiConversation(Activity activity, UIConversationInfo info, CMPResultCallback callback) {
        if (activity instanceof PadMainActivity) {
            if(ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1_SP1)){
                Intent webViewIntent = new Intent();
                String url = "http://message.m3.cmp/v/layout/message-all.html";
                webViewIntent.putExtra("url", url);
                CMPIntentUtil.startWebViewActivity(activity, null, webViewIntent);

            }else {
                FragmentMsgSecondApp secondApp = FragmentMsgSecondApp.newInstance(info.getC_id());
                ((PadMainActivity)activity).loadStackPage(secondApp, true, true);
            }
        } else {
            Intent intent = new Intent(activity, MessageSecondActivity.class);
            intent.putExtra("c_cID", info.getC_id());
            activity.startActivity(intent);
        }
    }

    @Override
    public UIConversationInfo getUiConversationInfo(ConversationInfo mCInfo) {
        Msg info = mCInfo.getLastestMsg();
        String c_cID = mCInfo.getcId();
        ConversationApp conversationApp = ConversationAppUtils.getInstance().getConversationApp(c_cID);

        UIConversationInfo uiConversationInfo = new UIConversationInfo();
        uiConversationInfo.setType(4);
        uiConversationInfo.setC_id(c_cID);
        uiConversationInfo.setUnCount(getRemindUnreadCount(mCInfo));
        uiConversationInfo.setTop(mCInfo.getTopSort());

        if (conversationApp != null) {
            uiConversationInfo.setTitle(ResourcesUtile.getStringByResourcesId(conversationApp.getName()));
        } else {
            uiConversationInfo.setTitle("未知");
        }
        String content;
        String appName = info.getAppName();
        if (TextUtils.isEmpty(appName)) {
            ConversationApp app = ConversationAppUtils.getInstance().getConversationApp(info.getFromId());
            if (app != null) {
                appName = ResourcesUtile.getStringByResourcesId(app.getName());
            } else {
                appName = "null";
            }
        }

        if (info.getMessageId() != null && !TextUtils.isEmpty(info.getContent())) {
            content = "【" + appName + "】" + info.getContent();
        } else {
            content = ResourcesUtile.getStringByResourcesId(R.string.mes_not_content);
        }
        uiConversationInfo.setContent(new SpannableString(content));

        ConversationIcon icon = new ConversationIcon();
        String logo = mCInfo.getIconUrl();
        if (!TextUtils.isEmpty(logo) && (logo.toLowerCase().startsWith("http") || logo.toLowerCase().startsWith("https"))) {
            icon.setUrl(logo);
        } else if (conversationApp != null) {
            icon.setResID(conversationApp.getIcon());
            int bgColor = Color.parseColor(conversationApp.getBackColor());
            icon.setBgColor(bgColor);
        }
        uiConversationInfo.setIcon(icon);
        uiConversationInfo.setTime(TimeUtil.converCurrTime(SpeechApp.getInstance(), mCInfo.getTimestamp(), true));

        final Map<String, ConversationInfoConfigProvide.ConversationInfoConfig> map = ConversationInfoConfigProvide.getConversationInfoConfigFromCache();
        final List<String> childC_IDs = ConversationInfoDao.getInstance().getChildC_IDs(mCInfo.getcId(), false);
        if (map != null && childC_IDs != null){
            boolean remind = false;
            for (String cID : childC_IDs) {
                ConversationInfoConfigProvide.ConversationInfoConfig conversationInfoConfig = map.get(cID);
                if (conversationInfoConfig != null && cID.equals(conversationInfoConfig.getcID())) {
                    if("1".equals(conversationInfoConfig.getRemind())){
                        remind = true;
                    }
                }
            }
            uiConversationInfo.setRemind(remind);
        }else {
            uiConversationInfo.setRemind(true);
        }
        PushConfigParm parm = PushUtile.getPushTipParm(SpeechApp.getInstance());
        if(!parm.isUseReceive()){
            uiConversationInfo.setRemind(false);
        }else {
            boolean inQuietTime = TimeUtil.isInQuietTime(parm.getStartReceiveTime(), parm.getEndReceiveTime());
            if (inQuietTime){
                uiConversationInfo.setRemind(false);
            }
        }

        return uiConversationInfo;
    }
}
