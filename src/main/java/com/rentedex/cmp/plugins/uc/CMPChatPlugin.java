/*
 * Bridges the web page's chat calls to the native chat layers. Cordova's execute maps an action
 * string to one handler, which reads its arguments from the first JSON object and answers through
 * the CallbackContext, either at once or later from an asynchronous callback. Conversation work
 * (open, clear, pin, do-not-disturb, forward) goes to RongyunManager and ConversationInfoManager,
 * while the packet-based path goes through UCJumpUtils, AppContext and CMPSendPackt. Incoming
 * packets arrive through the listener registered in initialize and removed in onDestroy: a packet
 * whose id matches a pending sendPacket request completes that request, and any other packet is
 * pushed to the page as a UC_getMessage event. The static logout helpers tear down the session in
 * a fixed order and need no plugin instance.
 */
package com.rentedex.cmp.plugins.uc;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.logger.Logger;
import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.utils.network.NetworkUtils;
import com.rentedex.cmp.lib_http.handler.ICMPHttpResponseHandler;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.AssociatedAccountManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.utils.CMPDialogUtil;
import com.rentedex.cmp.manager.app.ServerAppInfoManager;
import com.rentedex.cmp.plugins.uc.entity.CMPPluginEntity;
import com.rentedex.cmp.plugins.uc.listener.CMPPacketListener;
import com.rentedex.cmp.plugins.uc.utile.CMPSendPackt;
import com.rentedex.cmp.speech.domain.util.XiaoZhiUtil;
import com.rentedex.cmp.ui.SelectPersonActivity;
import com.rentedex.cmp.ui.main.conversation.manager.ConversationInfoManager;
import com.rentedex.cmp.ui.main.ftagment.FragmentWeb;
import com.rentedex.cmp.ui.serversite.AccountMsgManager;
import com.rentedex.cmp.ui.serversite.PartJobManager;
import com.rentedex.cmp.ui.service.utiles.OnlineTimerUtile;
import com.rentedex.cmp.utiles.dialog.CMPDialogUtile;
import com.rentedex.cmp.utiles.intent.CMPIntentUtil;
import com.rentedex.rongyun.RongyunManager;
import com.rentedex.rongyun.message.ForwarderMessage;
import com.rentedex.rongyun.utile.ContactForwardUtil;
import com.rentedex.uc.AppContext;
import com.rentedex.uc.entity.common.MUcLoginInfo;
import com.rentedex.uc.utils.CMPLog;
import com.rentedex.uc.utils.UCJumpUtils;

import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the Cordova entry point and as a CMPPacketListener. Packet callbacks can therefore
 * arrive on another thread while page calls are still running, which is why the pending-request
 * map is only touched inside synchronized(this).
 */
public class CMPChatPlugin extends CordovaPlugin implements CMPPacketListener {

    /**
     * Action names the page passes to execute; each string must match the JavaScript side exactly,
     * and a name listed here but not tested in execute falls through to the base class.
     */
    private static final String ACTION_SetTopStatus = "setTopStatus";
    private static final String ACTION_SetChatAlertStatus = "setChatAlertStatus";
    private static final String ACTION_ClearChatMessage = "clearChatMessage";
    private static final String C_sCMPChatPluginAction_ConfirmMessage = "confirmMessage";
    private static final String C_sCMPChatPluginAction_GetLocalMessage = "getLocalMessage";

    private static final String ACTION_GETGROUPCHATSETTINGS = "getGroupChatSettings";
    private static final String ACTION_SETGROUPCHATTOPSTATUS = "setGroupChatTopStatus";
    private static final String ACTION_SETGROUPCHATALEARTSTATUS = "setGroupChatAlertStatus";
    private static final String ACTION_CLEARGROUPCHAT = "ClearGroupChat";

    private static final String ACTION_START_PRIVATECHAT = "startPrivateChat";
    private static final String ACTION_START_GROUP = "startGroupChat";
    private static final String ACTION_VERSION = "version";

    private static final String ACTION_BACKTOPREVIOUSVIEW="backToPreviousView";
    private static final String ACTION_GetChatSettings = "getChatSettings";
    private static final String ACTION_STARTCHAT = "startChat";

    private static final String ACTION_ForwardMessage = "forwardMessage";
    //移动端打开UC应用
    private static final String C_sCMPChatPluginAction_OpenChat = "openChat";
    //移动端登入UC
    private static final String C_sCMPChatPluginAction_LoginChat = "loginChat";
    //移动端登出UC
    private static final String C_sCMPChatPluginAction_LogoutChat = "logoutChat";
    //获取UC未读消息
    private static final String C_sCMPChatPluginAction_GetUnreadChatNumber = "getUnreadChatNumber";
    //通知UC移动端状态管理
    private static final String C_sCMPChatPluginAction_CheckChatState = "checkChatState";
    //聊天功能
    private static final String C_sCMPChatPluginAction_ChatToOther = "chatToOther";
    //通过名字、ID获取选人参数
    private static final String C_sCMPChatPluginAction_GetSelectOrgParam = "getSelectOrgParam";
    //通过ID返回选人数据
    private static final String C_sCMPChatPluginAction_SetSelectedOrgResult = "setSelectedOrgResult";

    /**
     * Carries a raw packet the page builds itself; the packet's id ties the later reply back to
     * the page's callback.
     */
    private static final String C_sCMPChatPluginAction_sendPackt = "sendPacket";

    private static final String C_sCMPChatPluginAction_chatinfo="chatInfo";

    /**
     * Pending sendPacket callbacks keyed by the packet id the page supplied. The map is created
     * lazily on the first send that has an id. An entry leaves the map when a packet with the same
     * id arrives, or when the send throws. A second send with the same id replaces the earlier
     * entry, so only the newest callback receives the reply.
     */
    private Map<String, CMPPluginEntity> mapCallbackContext;

    /**
     * Registers this plugin for packet callbacks only when both the application singleton and its
     * packetListener exist; otherwise no packets reach processPacket until a later instance
     * registers. onDestroy performs the matching removal.
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        AppContext application = AppContext.getInstance();
        if (application != null && application.packetListener != null) {
            application.packetListener.addCmpPacketListener(this);
        }
    }

    /**
     * Compares the action against each known name in turn, hands the first JSON argument to its
     * handler, and returns true so Cordova treats the action as handled. Only unknown actions
     * reach super.execute, which in the base CordovaPlugin returns false. Only chatToOther,
     * setSelectedOrgResult, loginChat and sendPacket reply with error 36001 when the argument
     * array is empty. The other handlers receive whatever optJSONObject(0) yields, which is null
     * when there is no object at index 0.
     */
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {

        if(C_sCMPChatPluginAction_OpenChat.equals(action)){
            openChat();
            return true;
        }else if(C_sCMPChatPluginAction_ChatToOther.equals(action)){
            //传入参数 {"memberid":"5856466909792487523","membername":""}
            if(args == null || args.length() < 1){
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(36001, cordova.getActivity().getString(R.string.param_error), "传递参数不对！"));
                return true;
            }
            chatToOther(args.optJSONObject(0), callbackContext);
            return true;
        }else if(C_sCMPChatPluginAction_GetSelectOrgParam.equals(action)){
            getSelectOrgParam(callbackContext);
            return true;
        }else if(C_sCMPChatPluginAction_SetSelectedOrgResult.equals(action)){
            if(args == null || args.length() < 1){
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(36001, cordova.getActivity().getString(R.string.param_error), "传递参数不对！"));
                return true;
            }
            setSelectedOrgResult(args.optJSONObject(0), callbackContext);
            return true;
        }else if(C_sCMPChatPluginAction_LoginChat.equals(action)){
            if(args == null || args.length() < 1){
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(36001, cordova.getActivity().getString(R.string.param_error), "传递参数不对！"));
                return true;
            }
            loginChat(args.optJSONObject(0), callbackContext);

            return true;
        }else if(C_sCMPChatPluginAction_LogoutChat.equals(action)){
            loginOut(cordova.getActivity(),callbackContext);
            return true;
        }else if(C_sCMPChatPluginAction_GetUnreadChatNumber.equals(action)){
            // The unread count is always reported as 0 without querying any chat layer.
            callbackContext.success(0);
            return true;
        }else if(C_sCMPChatPluginAction_sendPackt.equals(action)){
            if(args == null || args.length() < 1){
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(36001, cordova.getActivity().getString(R.string.param_error), "传递参数不对！"));
                return true;
            }
            sendPackt(args.optJSONObject(0), callbackContext);
            return true;
        } else if(C_sCMPChatPluginAction_GetLocalMessage.equals(action)){
            return true;
        }else if(C_sCMPChatPluginAction_ConfirmMessage.equals(action)){
            return true;
        }
        else if(C_sCMPChatPluginAction_chatinfo.equals(action)){
            chatInfo(callbackContext);
            return true;
        }else if(C_sCMPChatPluginAction_CheckChatState.equals(action)){
            checkChatState(callbackContext);
            return true;
        }else if(ACTION_START_GROUP.equals(action)){
            startGroupChat(args.optJSONObject(0), callbackContext);
            return true;
        }else if(ACTION_START_PRIVATECHAT.equals(action)){
            startPrivateChat(args.optJSONObject(0),callbackContext);
            return true;
        }else if(ACTION_GETGROUPCHATSETTINGS.equals(action)){
            getGroupChatSettings(args.optJSONObject(0), callbackContext);
            return true;
        }else if(ACTION_SETGROUPCHATTOPSTATUS.equals(action)){
            setGroupChatTopStatus(args.optJSONObject(0), callbackContext);
            return true;
        }else if(ACTION_CLEARGROUPCHAT.equals(action)){
            clearGroupChat(args.optJSONObject(0), callbackContext);
            return true;
        }else if(ACTION_SETGROUPCHATALEARTSTATUS.equals(action)){
            setGroupChatAlertStatus(args.optJSONObject(0), callbackContext);
            return true;
        }else if(ACTION_BACKTOPREVIOUSVIEW.equals(action)){
            backToPreviousView(args.optJSONObject(0), callbackContext);
            return true;
        }else if(ACTION_STARTCHAT.equals(action)){
            startChat(args.optJSONObject(0), callbackContext);
            return true;
        }else if(ACTION_GetChatSettings.equals(action)){
            getChatSettings(args.optJSONObject(0), callbackContext);
            return true;
        }else if(ACTION_SetTopStatus.equals(action)){
            setTopStatus(args.optJSONObject(0), callbackContext);
            return true;
        }else if(ACTION_SetChatAlertStatus.equals(action)){
            setChatAlertStatus(args.optJSONObject(0), callbackContext);
            return true;
        }else if(ACTION_ClearChatMessage.equals(action)){
            clearChatMessage(args.optJSONObject(0), callbackContext);
            return true;
        } else if (ACTION_ForwardMessage.equals(action)) {
            forwarderMessage(args.optJSONObject(0), callbackContext);
            return true;
        }else if(ACTION_VERSION.equals(action)){
            version(callbackContext);
            return true;
        }else if ("getRongConfig".equals(action)){
            getRongConfig(callbackContext);
            return  true;
        }

        return super.execute(action, args, callbackContext);
    }

    private void openChat() {
    }

    /**
     * 获取融云的相关配置（不含token和appKey）
     */
    private void getRongConfig(CallbackContext callbackContext){
        CMPUserInfoManager.getUcInfoJsonObj();
        JSONObject ucInfo = CMPUserInfoManager.getUcInfoJsonObj();
        try {
            if (ucInfo == null){
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(36008, "rong 配置信息为空", "rong 配置信息为空"));
                return;
            }
           JSONObject resultJsonObj = new JSONObject(ucInfo.toString());
            resultJsonObj.remove("token");
            resultJsonObj.remove("ucRongAppKey");
            callbackContext.success(resultJsonObj);
        } catch (Exception e) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(36008, "rong 获取配置信息错误", "rong 配置信息为空"+e.toString()));
        }
    }

    /**
     * The permission check for the app key "uc" runs first, so a user without that app gets the
     * unavailable error even when a chat type is configured. After that, "rong" maps to version
     * 3.0, "local" maps to 2.0, and any other type, including null, is reported as unavailable.
     */
    private void version(CallbackContext callbackContext) {

        if(!ServerAppInfoManager.hasPermissionsByAppKey("uc")){
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(36008,cordova.getActivity().getString(R.string.chat_app_unavailable), "当前聊天应用不可使用"));
            return;
        }
        try {
            JSONObject result = new JSONObject();
            if ("rong".equals(CMPUserInfoManager.getUcType())){
                result.put("type","rong");
                result.put("version","3.0");
                callbackContext.success(result);
            }else if("local".equals(CMPUserInfoManager.getUcType())){
                result.put("type","local");
                result.put("version","2.0");
                callbackContext.success(result);

            }else {
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(36008,cordova.getActivity().getString(R.string.chat_app_unavailable), "当前聊天应用不可使用"));
            }
        } catch (JSONException e) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(36008,cordova.getActivity().getString(R.string.get_zhixin_version_error), "获取致信版本失败"));
            e.printStackTrace();
        }
    }

    /**
     * The incoming type is compared with the conversation type names of the IM library. Only the
     * private and group types are accepted, and RongyunManager receives the callback and answers
     * it itself. Any other value, including a missing type read as an empty string, is rejected
     * with the type appended to the message.
     */
    private void clearChatMessage(JSONObject args, CallbackContext callbackContext) {
        String type = args.optString("type");
        String targetId = args.optString("targetId");
        if (Conversation.ConversationType.PRIVATE.getName().equals(type)) {
            RongyunManager.getInstance().clearPrivateChat(targetId,callbackContext);
        } else if (Conversation.ConversationType.GROUP.getName().equals(type)) {
            RongyunManager.getInstance().clearGroupChat(targetId,callbackContext);
        }else{
            callbackContext. error(CMPToJsErrorEntityUtile.creatError(36008, cordova.getActivity().getString(R.string.chat_type_error)+type, "不支持的聊天类型"+type));
        }
    }

    /**
     * @param args
     * @param callbackContext
     * 设置消息免打扰
     *
     * s1	type	聊天类型 单聊/群聊
     * s1	targetId	targerId
     * s1	alertStatus	提醒开关状态 0 关闭免打扰 1打开免打扰
     * success()
     */
    private void setChatAlertStatus(JSONObject args, CallbackContext callbackContext) {
        String type = args.optString("type");
        String targetId = args.optString("targetId");
        String alertStatus = args.optString("alertStatus");
        boolean isNotDis = !"1".equals(alertStatus);
        RongyunManager.getInstance().setConversationNotificationStatus(type,targetId,isNotDis,callbackContext);
    }

    /**
     * @param args
     * @param callbackContext
     * 设置单聊的置顶状态
     *
     * s1	type	聊天类型 单聊/群聊
     * s1	targetId	targerId
     * s1	topStatus	置顶状态 0 不置顶 1置顶
     * success()
     */
    private void setTopStatus(JSONObject args, CallbackContext callbackContext) {
        String type = args.optString("type");
        String targetId = args.optString("targetId");
        String topStatus = args.optString("topStatus");
        boolean result = false;
        if ("1".equals(topStatus)) {
            result = ConversationInfoManager.getInstance().setTop(targetId,true);
        }else {
            result = ConversationInfoManager.getInstance().setTop(targetId,false);
        }
        if (result){
            callbackContext.success();
        }else{
            callbackContext. error(CMPToJsErrorEntityUtile.creatError(36008, cordova.getActivity().getString(R.string.stick_top_fail), "设置置顶失败"));
        }
    }


    /**
     * @param args
     * @param callbackContext
     * 由聊天外部界面打开进入聊天界面
     *
     * s1	type	聊天类型
     * s	targetId	单聊为userId、群聊则为groupId
     * s	title	单聊为人员名称、群聊则为群名称
     * success()
     */
    private void startChat(JSONObject args, CallbackContext callbackContext) {
        String type = args.optString("type");
        String targetId = args.optString("targetId");
        String title = args.optString("title");
        if (Conversation.ConversationType.PRIVATE.getName().equals(type)) {
            RongyunManager.getInstance().startPrivateChat(cordova.getActivity(),targetId,title);
            callbackContext.success();
        } else if (Conversation.ConversationType.GROUP.getName().equals(type)) {
            RongyunManager.getInstance().startGroupChat(cordova.getActivity(),targetId,title);
            callbackContext.success();
        }else{
            callbackContext. error(CMPToJsErrorEntityUtile.creatError(36008, cordova.getActivity().getString(R.string.chat_type_error)+type, "不支持的聊天类型"+type));
        }
    }

    /**
     * @param args
     * @param callbackContext
     * 获取免打扰置顶的状态信息
     *
     * s1	type	聊天类型 单聊/群聊
     * s1	targetId	targerId
     */
    private void getChatSettings(JSONObject args, final CallbackContext callbackContext) {
        String type = args.optString("type");
        String targetId = args.optString("targetId");
        boolean isTop = ConversationInfoManager.getInstance().isTop(targetId);
        final JSONObject jsonObject = new JSONObject();
        try {
            if (isTop) {
                jsonObject.put("topStatus", "1");
            }else {
                jsonObject.put("topStatus", "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext. error(CMPToJsErrorEntityUtile.creatError(36008, "获取置顶状态失败", e.toString()));
            return;
        }
        if (Conversation.ConversationType.PRIVATE.getName().equals(type) || Conversation.ConversationType.GROUP.getName().equals(type)) {
            // The jsonObject is final so this callback can add alertStatus to the same object that
            // already holds topStatus before sending it.
            RongyunManager.getInstance().getConversationNotificationStatus(type,targetId, new CMPResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    try {
                        if (aBoolean) {
                            jsonObject.put("alertStatus", "0");
                        }else {
                            jsonObject.put("alertStatus", "1");
                        }
                        callbackContext.success(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callbackContext. error(CMPToJsErrorEntityUtile.creatError(36008, "获取置顶状态失败", e.toString()));
                    }
                }

                @Override
                public void onError(CMPErrorCode error) {
                    callbackContext. error(CMPToJsErrorEntityUtile.creatError(36008, "获取置顶状态失败", error.getDetail()));
                }
            });

        }else{
            callbackContext. error(CMPToJsErrorEntityUtile.creatError(36008, cordova.getActivity().getString(R.string.chat_type_error)+type, "不支持的聊天类型"+type));
        }
    }

    /**
     * @param args
     * @param callbackContext
     * 返回上一页
     *
     * s1		必接  业务数据
     * i	layerCount	返回的层数
     * s2	Data	业务数据success()
     */
    private void backToPreviousView(JSONObject args, CallbackContext callbackContext) {
        int layerCount = args.optInt("layerCount");
        Intent intent = new Intent();
        intent.putExtra("data",args.toString());
        if (cordova.getFragment() instanceof FragmentWeb){
            // destorySelf returning true means the fragment handled the back navigation itself, so
            // the activity stays open and no result is set.
            if (!((FragmentWeb) cordova.getFragment()).destorySelf(layerCount+1)){
                cordova.getActivity().setResult(20000+layerCount,intent);
                cordova.getActivity().finish();
            }
        }else {
            cordova.getActivity().setResult(20000+layerCount,intent);
            cordova.getActivity().finish();
        }

        callbackContext.success();
    }

    /**
     * @param args
     * @param callbackContext
     * 获取当前群聊天的设置信息
     *
     * s1	targetGroupId	表示群聊id
     */
    private void getGroupChatSettings(JSONObject args, final CallbackContext callbackContext) {
        final String targetGroupId = args.optString("targetGroupId");
        boolean isTop = ConversationInfoManager.getInstance().isTop(targetGroupId);
        final JSONObject jsonObject = new JSONObject();
        try {
            if (isTop) {
                jsonObject.put("topStatus", "1");
            }else {
                jsonObject.put("topStatus", "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext. error(CMPToJsErrorEntityUtile.creatError(36008, "获取置顶状态失败", e.toString()));
            return;
        }

        RongyunManager.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP.getName(),targetGroupId, new CMPResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                try {
                    if (aBoolean) {
                        jsonObject.put("alertStatus", "0");
                    }else {
                        jsonObject.put("alertStatus", "1");
                    }
                    callbackContext.success(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackContext. error(CMPToJsErrorEntityUtile.creatError(36008, "获取置顶状态失败", e.toString()));
                }
            }

            @Override
            public void onError(CMPErrorCode error) {
                callbackContext. error(CMPToJsErrorEntityUtile.creatError(36008, "获取置顶状态失败", error.getDetail()));
            }
        });
    }

    /**
     * @param args
     * @param callbackContext
     * 设置群聊的置顶状态
     *
     * s1	targetGroupId	目标群聊id
     * s1	topStatus	置顶状态 0 不置顶 1置顶
     * success();或callbackContext.error();
     */
    private void setGroupChatTopStatus(JSONObject args, CallbackContext callbackContext) {
        String targetGroupId = args.optString("targetGroupId");
        String topStatus = args.optString("topStatus");
        boolean result = false;
        if ("1".equals(topStatus)){
            result = ConversationInfoManager.getInstance().setTop(targetGroupId,true);
        }else {
            result = ConversationInfoManager.getInstance().setTop(targetGroupId,false);
        }
        if (result){
            callbackContext.success();
        }else {
            callbackContext. error(CMPToJsErrorEntityUtile.creatError(36008, "设置置顶失败", "设置置顶失败"));
        }

    }

    /**
     * @param args
     * @param callbackContext
     * 设置群聊的消息免打扰状态
     *
     * s1	targetGroupId	目标群聊id
     * s1	alertStatus	消息免打扰 0 关闭 1开启
     * success();或callbackContext.error();
     */
    private void setGroupChatAlertStatus(JSONObject args, CallbackContext callbackContext) {
        String targetGroupId = args.optString("targetGroupId");
        String alertStatus = args.optString("alertStatus");
        boolean isNotDis = !"1".equals(alertStatus);
        RongyunManager.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP.getName(),targetGroupId,isNotDis,callbackContext);
    }

    /**
     * @param args
     * @param callbackContext
     * 清空群聊界面的消息
     * s1	targetGroupId	目标群聊id
     * success();或callbackContext.error();
     */
    private void clearGroupChat(JSONObject args, CallbackContext callbackContext) {
        String targetGroupId = args.optString("targetGroupId");
        RongyunManager.getInstance().clearGroupChat(targetGroupId,callbackContext);
    }

    /**
     * @param args
     * @param callbackContext
     * 打开单聊界面
     *
     * s1	targetUserId	单聊对象id
     * s1	title	聊天界面标题
     * success()或callbackError()
     */
    private void startPrivateChat(JSONObject args, CallbackContext callbackContext) {
        final String targetUserId = args.optString("targetUserId");
        final String title = args.optString("title");
        final boolean clearPrePage=args.optBoolean("clearPrePage");
        if(ContactForwardUtil.getInstance().isForward()) {
            ContactForwardUtil.getInstance().initConversation(targetUserId, Conversation.ConversationType.PRIVATE,title);
            // The avatar path is built from the target user id; M3UrlUtile turns it into a full
            // server request path.
            final String headUrl = M3UrlUtile.getRequestV5Path("/rest/orgMember/avatar/" + targetUserId);
            Intent intent = new Intent();
            intent.putExtra("headUrl", headUrl);
            intent.putExtra("targetId", targetUserId);
            intent.putExtra("title", title);
            // The activity result and finish happen only when the fragment cannot close itself.
            // When destorySelf succeeds, the activity keeps running and no result is set.
            if (cordova.getFragment() instanceof FragmentWeb) {
                if (!((FragmentWeb) cordova.getFragment()).destorySelf()) {
                    cordova.getActivity().setResult(Activity.RESULT_OK, intent);
                    cordova.getActivity().finish();
                }
            } else {
                cordova.getActivity().setResult(Activity.RESULT_OK, intent);
                cordova.getActivity().finish();
            }
        } else{
            RongyunManager.getInstance().startPrivateChat(cordova.getActivity(),targetUserId,title);
            callbackContext.success();
            if (clearPrePage) {
                if (cordova.getFragment() instanceof FragmentWeb) {
                    if (!((FragmentWeb) cordova.getFragment()).destorySelf()) {
                        cordova.getActivity().finish();
                    }
                } else {
                    cordova.getActivity().finish();
                }
            }
        }
    }

    /**
     * Mirrors startPrivateChat for groups. In forwarding mode a flag of 1 shows a confirmation
     * dialog that forwards the stored message. Any other flag value returns the chosen group to
     * the calling activity. In normal mode the group chat opens directly.
     */
    private void startGroupChat(JSONObject args, CallbackContext callbackContext) {
        final String targetGroupId = args.optString("targetGroupId");
        final String title = args.optString("title");
        final boolean isClearPrePage=args.optBoolean("clearPrePage");
        if(ContactForwardUtil.getInstance().isForward()){
            ContactForwardUtil.getInstance().initConversation(targetGroupId, Conversation.ConversationType.GROUP,title);
            final String headUrl= M3UrlUtile.getGroupImage(targetGroupId);
            if(ContactForwardUtil.getInstance().getFlag() == 1){
                // Cordova runs execute off the main thread, and an Android dialog must be created
                // on the UI thread, so the dialog is posted with runOnUiThread.
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CMPDialogUtile.showForwardView(cordova.getActivity(), headUrl, title, ContactForwardUtil.getInstance().getMessageContent(), new CMPDialogUtil.DilagOnClickButton() {
                            @Override
                            public void buttonOnClick(Dialog dialog, int which) {

                                // Forwarding happens only for the positive button of a
                                // MaterialDialog. When which equals 0, the dialog is just
                                // dismissed, and any other button value does nothing here. The
                                // page is closed only after a forward and only when clearPrePage
                                // was true.
                                if (MaterialDialog.BUTTON_POSITIVE == which && dialog instanceof MaterialDialog) {
                                    ContactForwardUtil.getInstance().forwardMessage(cordova.getActivity());
                                    if (isClearPrePage) {
                                        if (cordova.getFragment() instanceof FragmentWeb) {
                                            if (!((FragmentWeb) cordova.getFragment()).destorySelf()) {
                                                cordova.getActivity().finish();
                                            }
                                        } else {
                                            cordova.getActivity().finish();
                                        }
                                    }
                                }else if(which==0){
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                });

            }else {
                // Same activity-result hand-off as the private branch, using the group image URL
                // as headUrl.
                Intent intent = new Intent();
                intent.putExtra("headUrl", headUrl);
                intent.putExtra("targetId", targetGroupId);
                intent.putExtra("title", title);
                if (cordova.getFragment() instanceof FragmentWeb) {
                    if (!((FragmentWeb) cordova.getFragment()).destorySelf()) {
                        cordova.getActivity().setResult(Activity.RESULT_OK, intent);
                        cordova.getActivity().finish();
                    }
                } else {
                    cordova.getActivity().setResult(Activity.RESULT_OK, intent);
                    cordova.getActivity().finish();
                }
            }
        } else{
            RongyunManager.getInstance().startGroupChat(cordova.getActivity(),targetGroupId,title);
            callbackContext.success();
            if (isClearPrePage) {
                if (cordova.getFragment() instanceof FragmentWeb) {
                    if (!((FragmentWeb) cordova.getFragment()).destorySelf()) {
                        cordova.getActivity().finish();
                    }
                } else {
                    cordova.getActivity().finish();
                }
            }
        }
    }

    /**
     * @param args
     * @param callbackContext
     * 转发信息到聊天界面
     */
    private void forwarderMessage(JSONObject args, CallbackContext callbackContext) {
        ForwarderMessage message = ForwarderMessage.obtain(
                args.optString("title"),
                args.optString("content"),
                args.optString("type"),
                args.optString("imgURL"),
                args.optString("sendName"),
                args.optString("sendTime"),
                args.optString("mobilePassURL"),
                args.optString("PCPassURL"),
                args.optString("extra"),
                args.optString("appId"),
                args.optString("actionType")
        );
        ContactForwardUtil.getInstance().obtain(cordova.getActivity(),callbackContext);
        ContactForwardUtil.getInstance().forwardView(message);
    }

    //登入UC
    private void loginChat(JSONObject args, CallbackContext callbackContext) {
        if(args == null){
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(36001, "传递参数错误！", "传递参数错误！"));
            return;
        }
        MUcLoginInfo mUcLoginInfo = new MUcLoginInfo();
        if(args.has("extranetIp")){
            mUcLoginInfo.setExtranetIp(args.optString("extranetIp"));
        }
        if(args.has("intranetIp")){
            mUcLoginInfo.setIntranetIp(args.optString("intranetIp"));
        }
        if(args.has("jid")){
            mUcLoginInfo.setJid(args.optString("jid"));
        }
        if(args.has("port")){
            mUcLoginInfo.setPort(args.optString("port"));
        }
        if(args.has("token")){
            mUcLoginInfo.setToken(args.optString("token"));
        }
        if(args.has("userid")){
            mUcLoginInfo.setUserId(args.optString("userid"));
        }
        if(args.has("username")){
            mUcLoginInfo.setUserName(args.optString("username"));
        }
        if(args.has("ip")){
            mUcLoginInfo.setIp(args.optString("ip"));
        }

        try {
            // The cast assumes the hosting application class is AppContext; another application
            // class would throw ClassCastException, which the surrounding catch turns into the
            // login error.
            UCJumpUtils.getInstance().initUcLoginInfo(mUcLoginInfo,(AppContext)cordova.getActivity().getApplication(),cordova.getActivity());
            callbackContext.success("登录UC成功");
        } catch (Exception e) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(36002, "登录UC失败", "登录UC失败"));
        }
    }

    /**
     * Signs out of the IM service first, then clears every notification this app has posted, then
     * closes the packet connection. Only when a callback is given does it report success and open
     * the login screen. That means doLogoutThings without a callback tears the session down but
     * leaves navigation to its caller.
     */
    public static void loginOut(Activity context,CallbackContext callbackContext){
        RongyunManager.getInstance().logout(context);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        AppContext ctx = (AppContext) context.getApplication();
        UCJumpUtils.getInstance().closeUCConnection(context,ctx);
        if(callbackContext != null){
            callbackContext.success();
            CMPIntentUtil.toLoginActivity(context,true,false);
        }
    }

    //聊天功能
    private void chatToOther(JSONObject optJSONObject, CallbackContext callbackContext) {
        if(optJSONObject != null && optJSONObject.has("memberid")){
            String memberid = optJSONObject.optString("memberid");
            if ("rong".equals(CMPUserInfoManager.getUcType())){
                String membername = optJSONObject.optString("membername");
                RongyunManager.getInstance().startPrivateChat(cordova.getActivity(),memberid,membername);
            } else if("local".equals(CMPUserInfoManager.getUcType())){
                if(UCJumpUtils.getInstance().isFastDoubleClick()){
                    return;
                }
                UCJumpUtils.chatToOther(this.cordova.getActivity(), memberid, null);
            }else{
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(36008, "当前聊天应用不可使用", "当前聊天应用不可使用"));
            }

        }else{
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(36001, "传递参数错误!", "传递参数错误!"));
        }

    }

    //通过名字、ID获取选人参数
    private void getSelectOrgParam(CallbackContext callbackContext) {
        JSONObject data = SelectPersonActivity.jsonSelectParm;
        if(data != null && data.has("maxSize") && data.has("minSize")){
            callbackContext.success(data);
        }else{
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(36003, "加载选人参数出错啦", "加载选人参数出错啦"));
        }
    }


    // 添加参与人参数格式为 [{"id":"...","name":"张三","hasavatar":true,"type":"account"}]
    // id:用户id name：用户名字 hasavatar ：是否有头像  type:account
    private void setSelectedOrgResult(JSONObject data, CallbackContext callbackContext) {
        if(data == null || !data.has("result")){
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(36004, "选择结果参数错误!", "选择结果参数错误!"));
            return;
        }

        final Activity context = cordova.getActivity();

        String result = data.optString("result");

        Intent intentToWeiXis = XiaoZhiUtil.getIntentToSpeech(context);
        intentToWeiXis.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intentToWeiXis.putExtra("type_key", SelectPersonActivity.selectType);
        intentToWeiXis.putExtra("result",result);
        context.startActivity(intentToWeiXis);
        context.finish();
    }

    //通知UC移动端状态管理
    private void checkChatState(CallbackContext callbackContext) {
        AppContext app = AppContext.getInstance();
        JSONObject jsonObject = new JSONObject();
        boolean needLogin = false;
        try {
            if(app == null){
                jsonObject.put("state", 0);
            }
            boolean isConnected = false;
            if(app != null){
                try{
                    app.connection2();
                    isConnected = true;
                }catch (Exception e){
                    // 连接检测抛出异常即视为未连接
                }
            }
            if (isConnected){
                jsonObject.put("state",1);
            }else {
                jsonObject.put("state",0);
                if (NetworkUtils.isConnected(SpeechApp.getInstance())) {
                    jsonObject.put("networkActive","true");
                }else {
                    jsonObject.put("networkActive","false");
                }
                needLogin = true;
            }
        } catch (JSONException e) {
        }
        callbackContext.success(jsonObject);

        // Each call replaces the previous receiver. Without this unregister, repeated checks would
        // leave several receivers registered, and every broadcast would push duplicate events to
        // the page.
        if (mBroadcastReceiver != null) {
            cordova.getActivity().unregisterReceiver(mBroadcastReceiver);
        }
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast carries the new state as the int extra "type"; when that extra is
                // absent it reads as 0.
                if ("com.rentedex.mobile.android.UC_CONNECTION".equals(intent.getAction())) {
                    int chatState = intent.getIntExtra("type",0);
                    sendChatState(chatState);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rentedex.mobile.android.UC_CONNECTION");
        cordova.getActivity().registerReceiver(mBroadcastReceiver, filter);

        // The receiver is registered before connect is called, so a connection broadcast caused by
        // this reconnect is not missed.
        if(needLogin && app != null && app.getUcXmppManager() != null){
            app.getUcXmppManager().connect();
        }
    }

    //自定义发送数据包 {"data":"hhhhhhhhhhhhhhhhh","id":"11111","xmlns":""}
    private void sendPackt(JSONObject optJSONObject, CallbackContext callbackContext) {
        try {
            if(optJSONObject.has("data")){
                String data = optJSONObject.getString("data");
                String id = null;
                if(optJSONObject.has("id")){
                    id = optJSONObject.getString("id");
                    CMPPluginEntity entity = new CMPPluginEntity();
                    entity.setCallbackContext(callbackContext);
                    entity.setSendTime(System.currentTimeMillis());
                    // The map is guarded by this object because processPacket(Packet) removes
                    // entries from the packet thread.
                    synchronized (this) {
                        if(mapCallbackContext == null){
                            mapCallbackContext = new HashMap<String, CMPPluginEntity>();
                        }
                        mapCallbackContext.put(id, entity);
                    }
                }
                String xmlns = null;
                if(optJSONObject.has("xmlns")){
                    xmlns = optJSONObject.getString("xmlns");
                }

                try {
                    CMPSendPackt.sendMessage(data, xmlns);
                    if(id == null || "".equals(id)){
                        callbackContext.success();
                    }
                } catch (Exception e) {
                    // A failed send removes the stored entry so a later packet with the same id
                    // cannot complete a callback that has already received this error.
                    if(id != null){
                        synchronized (this) {
                            mapCallbackContext.remove(id);
                        }
                    }
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(36005, e.getMessage(), e.toString()));
                }

            }else{
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(36005, "传递参数不对！", "传递参数不对！"));
            }
        } catch (Exception e) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(36005, "传递参数不对！", "传递参数不对！"));
        }
    }

    //获取聊天服务器的一些参数
    public void chatInfo(CallbackContext callbackContext) {
        AppContext app = (AppContext)cordova.getActivity().getApplication();
        String ip = app.getMemCache("ip");
        String port = app.getMemCache("port");
        JSONObject ucInfo = CMPUserInfoManager.getUcInfoJsonObj();
        try {
            if(ucInfo == null){
                ucInfo = new JSONObject();
            }
            ucInfo.put("ip", ip);
            ucInfo.put("port", port);

            if(!ucInfo.has("ucFilePort")) {
                ucInfo.put("ucFilePort","7777");
            }

            if(!ucInfo.has("ucServerStyle")){
                ucInfo.put("ucServerStyle","http");
            }else{
                String style = ucInfo.getString("ucServerStyle");
                if(style == null || "".equals(style)){
                    ucInfo.put("ucServerStyle","http");
                }
            }
        } catch (Exception e) {
            // 参数补全失败时仍返回已有信息
        }
        callbackContext.success(ucInfo);
    }

    /**
     * 数据包消息回调
     * @param id
     * @param params
     * @param type 1，Iq数据包信息, 2，Message数据包信息,3，其它数据包信息
     */
    public void processPacket(final String id, final String params, final String type){
        if(webView != null){
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject callBack = new JSONObject();
                    try {
                        callBack.put("id", id);
                        callBack.put("params", params);
                        callBack.put("type", type);
                        webView.loadUrl("javascript:cmp.event.trigger(\"UC_getMessage\",document,"+callBack.toString()+")");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.e("通知消息到js出错：" + e.toString());
                    }
                }
            });
        }
    }

    /**
     * Holds at most one connection-state receiver: the latest one created by checkChatState. It
     * stays registered until the next check replaces it or until onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Forwards a connection-state int to the page as a chatStateListener event, using the same
     * UI-thread JavaScript injection as processPacket.
     */
    private void sendChatState(final int chatState){
        if(webView != null){
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject callBack = new JSONObject();
                    try {
                        callBack.put("state", chatState);
                        String data = callBack.toString();
                        webView.loadUrl("javascript:cmp.event.trigger(\"chatStateListener\",document,"+callBack.toString()+")");
                        CMPLog.i("更新uc连接状态"+data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.e("通知消息到js出错：" + e.toString());
                    }
                }
            });
        }
    }


    /**
     * Undoes the two registrations this plugin made: the packet listener from initialize and the
     * broadcast receiver from checkChatState. Both are removed before the base class tears down.
     */
    @Override
    public void onDestroy() {
        AppContext application = AppContext
                .getInstance();
        if (application != null&&application.packetListener!=null) {
            application.packetListener
                    .removeCmpPacketListener(this);
        }
        if (mBroadcastReceiver != null) {
            cordova.getActivity().unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }



    /**
     * Routes an incoming packet. If its id matches a pending sendPacket entry, the entry is
     * removed inside the lock so the callback fires at most once. It then gets error or success
     * with the packet XML, depending on getError. Any other packet goes to the page with type code
     * "1" for IQ, "2" for Message and "3" for anything else.
     */
    @Override
    public void processPacket(Packet packet) {
        String id = packet.getPacketID();
        CMPPluginEntity entity = null;
        synchronized (this) {
            if(mapCallbackContext != null){
                entity = mapCallbackContext.remove(id);
            }
        }
        if(entity != null){
            if(packet.getError() != null){
                entity.getCallbackContext().error(packet.toXML());
            }else{
                entity.getCallbackContext().success(packet.toXML());
            }
        }else{
            // The event id is the current time in milliseconds, so two unmatched packets handled
            // within the same millisecond carry the same id on the page.
            long key = System.currentTimeMillis();
            if(packet instanceof IQ){
                processPacket(key+"", packet.toXML(), "1");
            }else if(packet instanceof Message){
                processPacket(key+"", packet.toXML(), "2");
            }else{
                processPacket(key+"", packet.toXML(), "3");
            }
        }
    }

    /**
     * Callback-free form of logout, so loginOut closes the session without opening the login
     * screen.
     */
    public static void doLogoutThings(Activity activity, boolean cancelPull) {
        doLogoutThings(activity, cancelPull, null);
    }

    /**
     * Does nothing unless both user info and server info exist; several steps below read from
     * them. With cancelPull, it posts the logout notice with statisticId and userId asynchronously
     * and ignores both the response and any failure, so logout continues without waiting. It then
     * resets account state, stops polling, the online timer and the chat connection, and finally
     * stops wake-up.
     */
    public static void doLogoutThings(final Activity activity, boolean cancelPull, CallbackContext callbackContext) {
        if(CMPUserInfoManager.getUserInfo() == null || ServerInfoManager.getServerInfo() == null){
            return;
        }

        if (cancelPull) {
            // The URL is the stored server address with the logout path appended, for example
            // "<serverurl>/api/verification/logout".
            String cancelUrl = ServerInfoManager.getServerInfo().getServerurl()
                    + "/api/verification/logout";

            try {
                JSONObject json = new JSONObject();
                json.put("statisticId", CMPUserInfoManager.getUserInfo().getStatisticId());
                json.put("userId", CMPUserInfoManager.getUserInfo().getUserID());
                OkHttpRequestUtil.postAsync(cancelUrl,json.toString() , new ICMPHttpResponseHandler() {
                    @Override
                    public void onResponse(Response response) {
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AssociatedAccountManager.reset();
        AccountMsgManager.stopPollAssociatedMsg();

        PartJobManager.reset();

        //停掉在线计时服务
        OnlineTimerUtile.stopOnLineTimerService(activity);

        //断开UC连接
        CMPChatPlugin.loginOut(activity,callbackContext);

        //自动唤醒停止
        XiaoZhiUtil.stopWeakUp(activity);
    }
}
