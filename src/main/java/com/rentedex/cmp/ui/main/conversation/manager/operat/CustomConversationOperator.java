package com.rentedex.cmp.ui.main.conversation.manager.operat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.Toast;

import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.common.utils.ResourcesUtile;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.m3_base.db.object.ConversationInfo;
import com.rentedex.cmp.m3_base.db.object.Msg;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.ui.main.conversation.dao.ConversationInfoConfigProvide;
import com.rentedex.cmp.ui.main.conversation.dao.model.ConversationIcon;
import com.rentedex.cmp.ui.main.conversation.model.UIConversationInfo;
import com.rentedex.cmp.utiles.intent.CMPIntentUtil;
import com.rentedex.push.entity.PushConfigParm;
import com.rentedex.push.utiles.PushUtile;
import com.rentedex.rongyun.utile.LittleBroadcastUtil;
import com.rentedex.uc.common.TimeUtil;

import java.util.ArrayList;

public class CustomConversationOperator extends BaseConversationOperat{

    public static boolean isSmallBroadcastOpen = true;

    public static final String TYPE_BROADCAST = "1";

    @Override
    public void clearConversationUnRead(UIConversationInfo info, boolean isNeedNetClear, CMPResultCallback<Boolean> cmpResultCallback) {
        if (TYPE_BROADCAST.equals(info.getSubType())) {
            LittleBroadcastUtil.clearLittleBroadcastUnread(cmpResultCallback);
        }
    }

    @Override
    public void clearConversationUnReadByCID(String c_id, CMPResultCallback<Boolean> cmpResultCallback) {
    }

    @Override
    public void clearConversationContentByCID(UIConversationInfo info, CMPResultCallback<Boolean> cmpResultCallback) {
    }

    @Override
    public void clearConversationContentByCID(String c_id, CMPResultCallback<Boolean> cmpResultCallback) {
    }

    @Override
    public void deleltConversationByID(UIConversationInfo info, CMPResultCallback<Boolean> cmpResultCallback) {
    }

    @Override
    public int getRemindUnreadCount(ConversationInfo info) {
        ConversationInfoConfigProvide.ConversationInfoConfig conversationInfoConfig = ConversationInfoConfigProvide.getConversationConfigItem(info.getcId());
        if (conversationInfoConfig != null && !"1".equals(conversationInfoConfig.getRemind())) {
            return 0;
        }
        return info.getUnreadCount() > 0 ? 1 : 0;
    }

    @Override
    public UIConversationInfo getUiConversationInfo(ConversationInfo mCInfo) {
        if (!isSmallBroadcastOpen) {
            return null;
        }

        Msg info = mCInfo.getLastestMsg();
        String cid = mCInfo.getcId();
        UIConversationInfo uiConversationInfo = new UIConversationInfo();
        uiConversationInfo.setType(mCInfo.getType());
        uiConversationInfo.setSubType(mCInfo.getSubType());
        uiConversationInfo.setC_id(cid);
        uiConversationInfo.setUnCount(mCInfo.getUnreadCount());
        uiConversationInfo.setTop(mCInfo.getTopSort());

        String subType = TextUtils.isEmpty(mCInfo.getSubType()) ? TYPE_BROADCAST : mCInfo.getSubType();
        switch (subType) {
            case TYPE_BROADCAST:
                uiConversationInfo.setTitle(ResourcesUtile.getStringByResourcesId(R.string.small_broadcast));
                ConversationIcon icon = new ConversationIcon();
                icon.setResID(R.drawable.ic_app_smallbroadcast);
                icon.setBgColor(0xFFF5A623);
                uiConversationInfo.setIcon(icon);
                if (mCInfo.getUnreadCount() == 0 || info == null) {
                    uiConversationInfo.setContent(new SpannableString(""));
                    uiConversationInfo.setTime("");
                } else {
                    if ("0".equals(info.getType())) {
                        uiConversationInfo.setContent(new SpannableString(ResourcesUtile.getStringByResourcesId(R.string.new_broadcast_content)));
                        uiConversationInfo.setTime(TimeUtil.converCurrTime(SpeechApp.getInstance(), mCInfo.getTimestamp(), true));
                    } else if ("2".equals(info.getType())) {
                        uiConversationInfo.setContent(new SpannableString(info.getSenderName() + " " + ResourcesUtile.getStringByResourcesId(R.string.recall_broadcast)));
                        uiConversationInfo.setTime(TimeUtil.converCurrTime(SpeechApp.getInstance(), mCInfo.getTimestamp(), true));
                    }
                }
                break;
            default:
                break;
        }

        ConversationInfoConfigProvide.ConversationInfoConfig conversationInfoConfig = ConversationInfoConfigProvide.getConversationConfigItem(mCInfo.getcId());
        if (conversationInfoConfig != null) {
            if("1".equals(conversationInfoConfig.getRemind())){
                uiConversationInfo.setRemind(true);
            }else {
                uiConversationInfo.setRemind(false);
            }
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

    @Override
    public void onClickUiConversation(Activity activity, UIConversationInfo info, CMPResultCallback callback) {
        clearConversationUnRead(info, true, callback);

        if (TYPE_BROADCAST.equals(info.getSubType())) {
            try {
                String url = Uri.parse("http://uc.v5.cmp/v1.0.0/html/ucSmallBroadcast.html").toString();
                url = M3UrlUtile.getM3LocalUrl(url, 4);
                Intent intent = new Intent();
                intent.putExtra("url", url);
                intent.putExtra("clearDetailPad", true);
                CMPIntentUtil.startWebViewActivity(activity, null, intent);
            } catch (Exception e) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    protected String[] getMenuItem(UIConversationInfo uiConversationInfo) {
        ArrayList<String> menuList = new ArrayList<>();
        if (uiConversationInfo.getTop() > 0) {
            menuList.add(ResourcesUtile.getStringByResourcesId(R.string.unstick));
        } else {
            menuList.add(ResourcesUtile.getStringByResourcesId(R.string.stickied));
        }
        if (uiConversationInfo.getUnCount() > 0) {
            menuList.add(ResourcesUtile.getStringByResourcesId(R.string.read));
        }
        return menuList.toArray(new String[0]);
    }

}
