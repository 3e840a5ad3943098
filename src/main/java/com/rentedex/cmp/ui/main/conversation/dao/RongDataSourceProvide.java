/*
 * Decides for each incoming Rong message whether it is filtered: true means filtered, false means
 * normal handling. System messages whose extra has messageType "1", OA messages, little-broadcast
 * messages and unknown messages are filtered. Other messages update unread counts and, for index
 * 0, are loaded into the list. They are then still filtered if the group check fails or if they
 * arrive within six seconds of a stored push login time.
 */
package com.rentedex.cmp.ui.main.conversation.dao;

import com.rentedex.cmp.m3_base.utils.CMPCacheUtil;
import com.rentedex.cmp.ui.main.conversation.manager.operat.CustomConversationOperator;
import com.rentedex.rongyun.message.LittleBroadcastMessage;
import com.rentedex.rongyun.message.MOaMessage;
import com.rentedex.rongyun.message.UcSystemMessage;
import com.rentedex.rongyun.utile.LittleBroadcastUtil;
import com.rentedex.rongyun.utile.RongUtile;
import com.rentedex.uc.AppContext;
import com.rentedex.uc.utils.CMPLog;

import io.rong.imkit.RongNotificationManager;
import io.rong.imkit.notification.MessageNotificationManager;
import io.rong.imkit.utils.SystemUtils;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UnknownMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融云消息过滤处理
 */
public class RongDataSourceProvide {

    /**
     * 添加消息
     * 判断是否过滤消息
     */
    public static boolean addRongMessage(Message message,int index){

        if (message != null){
            //过滤 UcSystemMessage 特殊系统消息
            if (message.getContent() instanceof UcSystemMessage){
                // If extra is not valid JSON, the error is only logged and the message goes on to
                // the later checks.
                String extra = ((UcSystemMessage) (message.getContent())).getExtra();
                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    String messageType = jsonObject.optString("messageType");
                    // Trimming means " 1 " is also treated as type "1" and filtered.
                    if (messageType != null && "1".equals(messageType.trim())) {
                        //不做处理
                        return true;
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (message.getContent() instanceof MOaMessage){
                //oa消息 过滤掉  再此处进行消息提示
                if (SystemUtils.isInBackground(AppContext.getInstance())){
                    RongNotificationManager.getInstance().onReceiveMessageFromApp(message);
                }
                return true;
            }

            // The cast below relies on the content being a LittleBroadcastMessage whenever this
            // returns true. The notification is skipped for broadcast type "1" or when
            // isSmallBroadcastOpen is false.
            if (LittleBroadcastUtil.handleLittleBroadcastMsg(message)){
                //是小广播消息 需要过滤掉
                //提醒
                if (!"1".equals(((LittleBroadcastMessage)message.getContent()).getBroadcastType()) && CustomConversationOperator.isSmallBroadcastOpen){
                    MessageNotificationManager.getInstance().notifyIfNeed(AppContext.getInstance(), message, index);
                }
                return true;
            }

            //未知类型消息
            if (message.getContent() instanceof UnknownMessage){
                return true;
            }
            //处理未读消息数
            RongUtile.handlerUnReadMessageNum(message);
            // Only index 0 feeds the list load. Unread counting above runs for every index.
            if ( index == 0) { //前台或者融云列表处理
                CMPLog.i("执行列表融云列表获取 " + index);
                Rongtest.loadRongMessageFromRongList(message);
            }
            // A false result filters the message even though its unread count was already handled.
            if(!Rongtest.notifacationGroupMessage(message)){
                return true;
            }
            // Messages within 6000 ms of pushLoginTime are filtered. Example: a message 5 s after
            // login is filtered, while one 7 s after removes the key, so later messages skip this
            // check.
            if (CMPCacheUtil.get("pushLoginTime") != null) {
                long pushLoginTime = (long) CMPCacheUtil.get("pushLoginTime");
                if (System.currentTimeMillis() - pushLoginTime < 1000 * 6) {
                    //不做处理
                    return true;
                } else {
                    CMPCacheUtil.remove("pushLoginTime");
                }
            }
            return false;
        }
        // A null message is not filtered.
        return false;
    }

}
