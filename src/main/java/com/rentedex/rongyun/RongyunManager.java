package com.rentedex.rongyun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.rentedex.assdoc.AssDocMessage;
import com.rentedex.assdoc.AssDocMessageItemProvider;
import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.lib_http.utile.HandlerCommonErrorUtile;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.ui.main.conversation.dao.RongDataSourceProvide;
import com.rentedex.cmp.ui.main.conversation.manager.operat.CustomConversationOperator;
import com.rentedex.push.CmpPushManager;
import com.rentedex.push.utiles.DevTokenUtile;
import com.rentedex.redpacket.RedPacketFeedbackMessage;
import com.rentedex.redpacket.RedPacketFeedbackMessageItemProvider;
import com.rentedex.redpacket.RedPacketMessage;
import com.rentedex.redpacket.RedPacketMessageItemProvider;
import com.rentedex.redpacket.RedPacketUtil;
import com.rentedex.rongyun.entity.RongConfigEntity;
import com.rentedex.rongyun.eventbus.CMPRongEventbusHandler;
import com.rentedex.rongyun.message.CMPReadedMessage;
import com.rentedex.rongyun.message.ForwarderMessage;
import com.rentedex.rongyun.message.LittleBroadcastMessage;
import com.rentedex.rongyun.message.MOaMessage;
import com.rentedex.rongyun.message.RCImMessage;
import com.rentedex.rongyun.message.RecallEditMessage;
import com.rentedex.rongyun.message.ShakeWinMessage;
import com.rentedex.rongyun.message.UcSystemMessage;
import com.rentedex.rongyun.plugin.AuthExtensionModule;
import com.rentedex.rongyun.plugin.DefExtensionModule;
import com.rentedex.rongyun.provider.CMPMOaMessageProvider;
import com.rentedex.rongyun.provider.CMPRongGroupNotificationMessageItemProvider;
import com.rentedex.rongyun.provider.ForwarderMessageItemProvider;
import com.rentedex.rongyun.provider.LittleBroadcastMessageProvider;
import com.rentedex.rongyun.provider.RCImMessageProvider;
import com.rentedex.rongyun.provider.RecallEditMessageProvider;
import com.rentedex.rongyun.provider.ShakeWinMessageProvider;
import com.rentedex.rongyun.utile.GroupMessageUtile;
import com.rentedex.rongyun.utile.RongUtile;
import com.rentedex.uc.AppContext;
import com.rentedex.uc.utils.CMPLog;

import io.rong.eventbus.EventBus;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.push.RongPushClient;
import io.rong.push.common.PushCacheHelper;
import io.rong.push.pushconfig.PushConfig;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

// CHECKSTYLE:OFF
public class RongyunManager {
    private static final RongyunManager instance = new RongyunManager();
    private static final String TAG = RongyunManager.class.getSimpleName();
    public static int unReadCount;
    private static CMPRongEventbusHandler cmpRongEventbusHandler;
    private IUnReadMessageObserver unReadMessageObserver;

    public static RongyunManager getInstance() {
        return instance;
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        if (!isRongInit(context)) {
            return;
        }
        RongIM.getInstance().startPrivateChat(context, targetId, title);
    }

    public void startDiscussionChat(Context context,String targetId,String title){
        if (!isRongInit(context)){
            return;
        }
        RongIM.getInstance().startDiscussionChat(context,targetId,title);
    }
    /**
     * 通过二维码加入群聊
     * @param context
     * @param shareCod
     * @param cmpResultCallback
     */
    public void addGroupByShareCode(final Context context, String shareCod, final CMPResultCallback<Boolean> cmpResultCallback){
        try{
            JSONObject jsonObject = new JSONObject(shareCod);
            String type = jsonObject.optString("type");
            if ("zhixin".equals(type)) {
                final String targetid = jsonObject.optString("targetid");
                JSONObject jsObj = new JSONObject();
                jsObj.put("groupId", targetid);
                ServerInfo serverInfo = ServerInfoManager.getServerInfo();
                String serverUrl = null != serverInfo ? serverInfo.getServerurl() : "";
                OkHttpRequestUtil.postAsync("", serverUrl + "/rentedex/rest/uc/rong/groups/joinforqr", jsObj.toString(), new CMPStringHttpResponseHandler() {

                    @Override
                    public void onSuccess(String strResponse) {
                        try {
                            JSONObject jsonObject = new JSONObject(strResponse);
                            String code = jsonObject.optString("code", "500");
                            if ("200".equals(code) || "6031".equals(code)) {//6031 也算成功
                                String groupName = jsonObject.optString("groupName", "");
                                startGroupChat(context, targetid, groupName);
                                if (null != cmpResultCallback) {
                                    cmpResultCallback.onSuccess(true);
                                }
                            } else {
                                String message = jsonObject.optString("message", context.getString(R.string.joinGroupError));
                                if (null != cmpResultCallback) {
                                    cmpResultCallback.onError(new CMPErrorCode(1000, message, message));
                                }
                            }
                        } catch (Exception e) {
                            if (null != cmpResultCallback) {
                                String message = context.getString(R.string.joinGroupError);
                                cmpResultCallback.onError(new CMPErrorCode(1000, message, e.toString()));
                            }
                        }
                    }

                    @Override
                    public void onError(JSONObject jsonObject) {
                        if (null != cmpResultCallback) {
                            String message = context.getString(R.string.joinGroupError);
                            cmpResultCallback.onError(new CMPErrorCode(1000, message, "加入群聊失败:" + jsonObject.toString()));
                        }
                    }
                });
            }
        }catch (Exception ex){
            if (null != cmpResultCallback) {
                String message = context.getString(R.string.joinGroupError);
                cmpResultCallback.onError(new CMPErrorCode(1000, message, ex.toString()));
            }
        }
    }


    public void startGroupChat(Context context, String targetId, String title) {
        if (!isRongInit(context)) {
            return;
        }
        RongIM.getInstance().startConversation(context, Conversation.ConversationType.GROUP, targetId, title);
    }

    public void enableNewComingMessageIcon(boolean enable) {
        RongIM.getInstance().enableNewComingMessageIcon(enable);
    }

    public void enableUnreadMessageIcon(boolean enable) {
        RongIM.getInstance().enableUnreadMessageIcon(enable);
    }


    /**
     * 默认的PlugIn
     */
    public static void setDefExtensionModule() {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        if (moduleList != null) {
            moduleList.clear();
        }
        IExtensionModule defaultModule = new DefExtensionModule();
        RongExtensionManager.getInstance().registerExtensionModule(defaultModule);
    }

    /**
     * 自定义PlugIn
     */
    public static void setAuthExtensionModule(Conversation.ConversationType conversationType, String targetId) {
         List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        if (moduleList != null) {
            moduleList.clear();
        }
        IExtensionModule authModule = new AuthExtensionModule(conversationType, targetId);
        RongExtensionManager.getInstance().registerExtensionModule(authModule);
    }


    /**
     * 初始化融云，包括连接融云操作
     *
     * @param context     Activity
     * @param mRongEntity 融云配置
     */
    public synchronized void initRong(Activity context, RongConfigEntity mRongEntity) throws Exception {
        String deployType = mRongEntity.getUc_deployment();
        String mToken = mRongEntity.getToken();
        String key = mRongEntity.getUcRongAppKey();
        if (TextUtils.isEmpty(mToken) || TextUtils.isEmpty(key)) {
            throw new Exception("token or key is null");
        }

        SharedPreferences sharedPref = SpeechApp.getInstance().getSharedPreferences();
        String oldKey= sharedPref.getString("m3_rong_appkey", "");
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("TOKEN" + ServerInfoManager.getServerInfo().getServerID() + CMPUserInfoManager.getUserInfo().getUserID(), mToken);
        //共系统共用key
        editor.putString("m3_rong_appkey", key);
        editor.apply();

        //清空融云push的缓存配置
        SharedPreferences prefs = context.getSharedPreferences("RongPush", Context.MODE_PRIVATE);
        SharedPreferences prefApp = context.getSharedPreferences("RongPushAppConfig", Context.MODE_PRIVATE);
        prefs.edit().clear().apply();
        prefApp.edit().clear().apply();

        if (RongContext.getInstance()!=null&&!oldKey.equals(key)) {
            RongIMClient.getInstance().switchAppKey(key);
            Log.d(TAG, "切换appkey为:" + key);
        }
        if ("private".equals(deployType)) {
            String ip = mRongEntity.getUc_rongservice_ip();
            String port = mRongEntity.getUc_rongservice_navi_port();
            if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) {
                throw new Exception("私有化 ip or port is null");
            }
            swtichToPrivate(key, ip + ":" + port);
            Log.d(TAG, "设置私有环境IP:" + ip + ":" + port);
        } else {
            RongIM.setServerInfo("nav.cn.ronghub.com", "up.qbox.me");
        }
        //先重置小广播权限
        CustomConversationOperator.isSmallBroadcastOpen = "1".equals(mRongEntity.getLittleBroadcastPlugin());
        LocalDataUtile.saveDataForKey("videoEnable", mRongEntity.getVideo_enable(), true, true, true);
        LocalDataUtile.saveDataForKey("videoStatus", mRongEntity.getVideo_status(), true, true, true);
        Log.d(TAG, "使用的初始化：\nappkey为:" + key);
        getInstance().init(context, key);

        RongIM.setOnReceiveMessageListener(new CMPRongReceiveMessageListener());

        RongIM.getInstance().setMessageInterceptor(new CMPMessageInterceptor());

        getInstance().connect(context, mToken);

        if (unReadMessageObserver == null) {
            unReadMessageObserver = new CMPIUnReadMessageObserver();
        }
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(unReadMessageObserver);
        RongIM.getInstance().addUnReadMessageCountChangedObserver(unReadMessageObserver, Conversation.ConversationType.GROUP, Conversation.ConversationType.PRIVATE);

        getInstance().enableNewComingMessageIcon(true);
        getInstance().enableUnreadMessageIcon(true);

        RedPacketUtil.getInstance(context).initData();

    }

    public void swtichToPrivate(String appKey, String address) {
        RongIMClient.setServerInfo(address, "");
    }

    /**
     * 初始化融云
     *
     * @param context 上下文
     * @param key     融云appkey
     */
    public void init(Context context, String key) {
        PushConfig mPushConfig = new PushConfig.Builder()
                .enableMiPush(DevTokenUtile.getXiaomiAppID(context), DevTokenUtile.getXiaomiToken(context))
                .enableHWPush(true)
                .enableOppoPush(DevTokenUtile.getOPPOAppKey(context), DevTokenUtile.getOPPOAppSecret(context))
                .build();
        RongPushClient.setPushConfig(mPushConfig);
        RongIM.init(context.getApplicationContext(), key);

        /**
         * 注册自定义消息和消息Provider
         */
        RongIM.registerMessageType(MOaMessage.class);
        RongIM.registerMessageType(UcSystemMessage.class);
        RongIM.registerMessageType(CMPReadedMessage.class);
        RongIM.registerMessageType(RedPacketMessage.class);//注册融云中消息的收发
        RongIM.registerMessageTemplate(new RedPacketMessageItemProvider());//注册红包消息展示
        RongIM.registerMessageType(RedPacketFeedbackMessage.class);//红包领取反馈
        RongIM.registerMessageTemplate(new RedPacketFeedbackMessageItemProvider());//红包领取反馈信息展示
        RongIM.registerMessageType(ForwarderMessage.class);//合并转发消息
        RongIM.registerMessageTemplate(new ForwarderMessageItemProvider());
        RongIM.registerMessageType(ShakeWinMessage.class);//窗口抖动
        RongIM.registerMessageTemplate(new ShakeWinMessageProvider());

        RongIM.registerMessageType(RecallEditMessage.class);
        RongIM.registerMessageTemplate(new RecallEditMessageProvider());
        RongIM.registerMessageType(RCImMessage.class);
        RongIM.registerMessageTemplate(new RCImMessageProvider());
        RongIM.registerMessageType(LittleBroadcastMessage.class);
        RongIM.registerMessageTemplate(new LittleBroadcastMessageProvider());
        RongIM.registerMessageType(AssDocMessage.class);
        RongIM.registerMessageTemplate(new AssDocMessageItemProvider());
        RongIM.registerMessageTemplate(new CMPRongGroupNotificationMessageItemProvider());
        RongIM.registerMessageTemplate(new CMPMOaMessageProvider());

        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                switch (connectionStatus) {

                    case CONNECTED://连接成功。
                        CMPLog.d(TAG, "CONNECTED");
                        break;
                    case DISCONNECTED://断开连接。
                        CMPLog.d(TAG, "DISCONNECTED");
                        break;
                    case CONNECTING://连接中。
                        CMPLog.d(TAG, "CONNECTING");
                        break;
                    case NETWORK_UNAVAILABLE://网络不可用。
                        CMPLog.e(TAG, "NETWORK_UNAVAILABLE");
                        break;
                    case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢下线
                        HandlerCommonErrorUtile.handlerHttpRequestError(1005, AppContext.getInstance().getString(R.string.common_auth_error_1005), AppContext.getInstance(), false);
                        break;
                }
            }
        });

        if(cmpRongEventbusHandler==null)
            cmpRongEventbusHandler = new CMPRongEventbusHandler();

        if (!EventBus.getDefault().isRegistered(cmpRongEventbusHandler)) {
            EventBus.getDefault().register(cmpRongEventbusHandler);
        }

    }

    /**
     * 融云连接
     *
     * @param context Activity
     * @param token   融云连接符
     */
    public void connect(final Activity context, String token) {
        PushCacheHelper.getInstance().setPushContentShowStatus(context, true);
        //通知融云登录
        Intent connSuccessIntent = new Intent("com.rentedex.cmp.CmpToRongNotifacationReceiver");
        connSuccessIntent.putExtra("type", "m3_login");
        context.sendBroadcast(connSuccessIntent);

        if (context.getApplicationInfo().packageName.equals(SpeechApp.getCurProcessName(context.getApplicationContext()))) {
            Log.d(TAG, "连接融云");
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                    //token过期，重新注册push
                    CmpPushManager.registerRemoteNotification(context, false);
                    Log.d(TAG, "--onTokenIncorrect");
                }

                @Override
                public void onSuccess(String userid) {
                    Log.d(TAG, "用户ID:" + userid);
                    Log.d(TAG, "--onSuccess" + userid);
                    RongUtile.getAllConversationNStatus();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    //连接失败，重新注册push
                    CmpPushManager.registerRemoteNotification(context, false);
                    Log.d(TAG, "--onError" + errorCode);
                }
            });
        }


        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String id) {

                return RongUtile.getUserInfo(id);
            }
        }, false);
        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
            @Override
            public Group getGroupInfo(String groupId) {

                return RongUtile.getGroupInfo(groupId);
            }
        }, false);
    }

    /**
     * 登出融云
     * @param context
     */
    public void logout(Context context){
        if (!isRongInit(context,false)) {
            return;
        }
        CMPLog.i("rong logout~~~");
        try {
            RongIM.getInstance().logout();
        } catch (Exception e) {
            CMPLog.e("登出融云错误" + e.toString() );
        }
    }

    /**
     * 清空群会话消息
     * @param targetId
     * @param callbackContext
     */
    public void clearGroupChat(String targetId,final CallbackContext callbackContext){

        RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                callbackContext.success();

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                JSONObject error = CMPToJsErrorEntityUtile.creatError(40001, SpeechApp.getInstance().getString(R.string.clear_group_msg_fail), "清空群信息错误");
                callbackContext.error(error);

            }
        });
    }

    /**
     * 清空个人会话消息
     * @param targetId
     * @param callbackContext
     */
    public void clearPrivateChat(String targetId,final CallbackContext callbackContext){
        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                callbackContext.success();

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                JSONObject error = CMPToJsErrorEntityUtile.creatError(40001, SpeechApp.getInstance().getString(R.string.clear_group_msg_fail), "清空群信息错误");
                callbackContext.error(error);

            }
        });
    }


    /**
     * 设置会话的消息提醒状态
     * @param type
     * @param targetId
     * @param isopen 	true:通知 false:屏蔽
     * @param cb
     */
    public void setConversationNotificationStatus(String type, String targetId, final boolean isopen, final CallbackContext cb){
        Conversation.ConversationType conversationType;
        if(Conversation.ConversationType.GROUP.getName().equals(type)){
            conversationType = Conversation.ConversationType.GROUP;
        }else if(Conversation.ConversationType.PRIVATE.getName().equals(type)){
            conversationType = Conversation.ConversationType.PRIVATE;
        }else{
            conversationType = Conversation.ConversationType.PRIVATE;
        }
        Conversation.ConversationNotificationStatus notifi = isopen?
                Conversation.ConversationNotificationStatus.NOTIFY: Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;

        RongIM.getInstance().setConversationNotificationStatus(conversationType, targetId, notifi, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                final boolean actualIsopen = conversationNotificationStatus == Conversation.ConversationNotificationStatus.NOTIFY;
                RongUtile.getAllConversationNStatus();
                cb.success("true");

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                JSONObject error = CMPToJsErrorEntityUtile.creatError(36009, SpeechApp.getInstance().getString(R.string.set_notify_fail), "设置提醒失败" + errorCode);
                cb.error(error);
            }
        });
    }

    /**
     * 获取会话的消息提醒状态
     * @param type
     * @param targetId
     * @param cb
     */
    public void getConversationNotificationStatus(String type, String targetId, final CMPResultCallback<Boolean> cb){

        Conversation.ConversationType conversationType;
        if(Conversation.ConversationType.GROUP.getName().equals(type)){
            conversationType = Conversation.ConversationType.GROUP;
        }else if(Conversation.ConversationType.PRIVATE.getName().equals(type)){
            conversationType = Conversation.ConversationType.PRIVATE;
        }else{
            conversationType = Conversation.ConversationType.PRIVATE;
        }

        RongIM.getInstance().getConversationNotificationStatus(conversationType, targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                boolean isopen = conversationNotificationStatus == Conversation.ConversationNotificationStatus.NOTIFY;
                cb.onSuccess(isopen);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                cb.onError(new CMPErrorCode(36008, SpeechApp.getInstance().getString(R.string.get_notify_status), "获取失败" + errorCode));
            }
        });
    }
    public static void sendCMPReadedMessage(final String itemID, String type){
        final Conversation.ConversationType conversationType = RongUtile.getConversationTypeByName(type);
        RongIM.getInstance().getLatestMessages(conversationType, itemID, 1, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> list) {
                if(list != null && list.size() > 0){
                    com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo userInfo = CMPUserInfoManager.getUserInfo();

                    if (userInfo != null) {
                        Message last = list.get(0);
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("itemId", itemID);
                            jo.put("conversationType", conversationType.getValue() + "");
                            jo.put("timestamp", last.getSentTime() + "");
                            jo.put("from_c", "android");
                        } catch (Exception e){
                            e.printStackTrace();
                            return;
                        }
                        CMPReadedMessage readedMessage = CMPReadedMessage.obtain("");
                        readedMessage.setExtra(jo.toString());
                        final Message message = Message.obtain(userInfo.getUserID(), Conversation.ConversationType.PRIVATE, readedMessage);
                        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {
                            }

                            @Override
                            public void onSuccess(final Message message) {
                                CMPLog.i("同步未读数消息发送成功");
                            }

                            @Override
                            public void onError(final Message message, RongIMClient.ErrorCode errorCode) {
                            }
                        });
                    }
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    /**
     * 清除接收到的所有推送消息
     *
     * @param context
     */
    public void clearAllNotifications(Context context) {
        if (!isRongInit(context,false)) {
            return;
        }
        RongPushClient.clearAllNotifications(context);
    }

    public boolean isRongInit(Context context) {
        return isRongInit(context,true);
    }

    /**
     * 判断融云的connect是否连接成功
     * @return
     */
    public boolean isRongConnection(){
        if (RongContext.getInstance() == null){
            return false;
        }
        if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)){
            return true;
        }else {
            return false;
        }
    }

    private boolean isRongInit(Context context,boolean isShowToast) {
        SharedPreferences sharedPref = SpeechApp.getInstance().getSharedPreferences();
        String token= sharedPref.getString("TOKEN" + ServerInfoManager.getServerInfo().getServerID() + CMPUserInfoManager.getUserInfo().getUserID(), "default");
        if ( RongContext.getInstance() == null || token.equals("default")) {
            if(isShowToast)
                Toast.makeText(context, context.getString(R.string.zhixin_uninit), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private class CMPRongReceiveMessageListener implements RongIMClient.OnReceiveMessageListener{
        @Override
        public boolean onReceived(final Message message, int left) {
            CMPLog.i("收到消息：" + message.getExtra() + "   " + left);
            GroupMessageUtile.onReceived(message);
            /**
             * 收到消息后，刷新有关会话 的所有数据
             */
            RongUtile.refAllConversationNStatus(message.getTargetId());
            return RongDataSourceProvide.addRongMessage(message,left);
        }
    }

    private class CMPIUnReadMessageObserver implements IUnReadMessageObserver {
        @Override
        public void onCountChanged(int i) {
            unReadCount = i;
        }
    }

    private static class CMPMessageInterceptor implements RongIM.MessageInterceptor {

        @Override
        public boolean intercept(Message message) {
            if (RongUtile.handlerUnUseMessage(message)) {
                int[] messageIds = new int[]{message.getMessageId()};
                RongIM.getInstance().deleteMessages(messageIds, null);
                return true;
            }
            return false;
        }
    }
}
