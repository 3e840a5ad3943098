package com.rentedex.push.receiver;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.push.entity.PushMessageEntity;
import com.rentedex.push.entity.PushMessageEntity2;
import com.rentedex.push.utiles.NotifierUtils;
import com.rentedex.push.utiles.PushUtile;
import com.rentedex.push.utiles.ShortcutBadgerUtils;

import java.util.List;
import java.util.Map;

/**
 * Baidu receiver. It stores the channel id on bind, converts pass-through messages for the
 * notifier, and updates the badge on arrival. The click, tag and unbind callbacks only build
 * strings.
 */
public class CmpBaiduReceiver extends PushMessageReceiver {

    public static final String TAG = "CmpBaiduReceiver";

    /**
     * 调用PushManager.startWork后，sdk将对push
     * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。
     *
     * @param context   BroadcastReceiver的执行Context
     * @param errorCode 错误码。0表示执行成功
     * @param appid     您应用的APPID
     * @param userId    绑定成功后从服务端取得的用户标识
     * @param channelId 绑定成功后从服务端取得的通道标识
     * @param requestId 由客户端提供的请求标识
     */
    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        LogUtils.i("pushtoken", "百度绑定 errorCode=" + errorCode + "appid=" + appid + "   userId= " + userId + "  channelId=" + channelId + " requestId=" + requestId);
        // The channelId, not the userId, becomes the "baidu" token, and only when errorCode is 0.
        if (errorCode == 0) {
            PushUtile.setPushToken("baidu", channelId);
        }
    }


    /**
     * 接收透传消息的函数。
     *
     * @param context             上下文
     * @param message             推送的消息
     * @param customContentString 自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message, String customContentString) {
        LogUtils.i("pushtoken", "百度透传消息 message=\"" + message + "\" customContentString=" + customContentString);
        try {
            //1.解析json字符串
            Gson gson = new Gson();
            // The message is parsed twice: first into PushMessageEntity2, then its options are
            // parsed again into a map. Gson turns JSON numbers under Object into Double, so an
            // option value 1 arrives as 1.0.
            PushMessageEntity2 entity2 = gson.fromJson(message, PushMessageEntity2.class);
            //2.转换到pushMessageEntity之中
            PushMessageEntity pushMessageEntity = new PushMessageEntity();
            pushMessageEntity.setTitle(entity2.getTitle());
            pushMessageEntity.setDescription(entity2.getDescription());
            // The TypeToken keeps the generic Map<String, Object> type that a plain Map.class
            // would lose.
            pushMessageEntity.setOptions(gson.fromJson(entity2.getOptions(), new TypeToken<Map<String, Object>>() {
            }.getType()));
            //3.将数据提交给Notifer服务
            NotifierUtils.disintegrateMessage(pushMessageEntity, context);
        } catch (Exception e) {
            // Any failure is only printed and the message is dropped. This includes the null
            // entity2 that an empty message produces.
            e.printStackTrace();
        }
    }

    /**
     * 接收通知点击的函数。
     *
     * @param context       上下文
     * @param title         推送的通知的标题
     * @param description   推送的通知的描述
     * @param customContent 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContent) {
        String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContent;
    }

    /**
     * setTags() 的回调函数。
     *
     * @param context    上下文
     * @param errorCode  错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
     * @param sucessTags 设置成功的tag
     * @param failTags   设置失败的tag
     * @param requestId  分配给对云推送的请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode + " sucessTags=" + sucessTags
                + " failTags=" + failTags + " requestId=" + requestId;
    }

    /**
     * delTags() 的回调函数。
     *
     * @param context    上下文
     * @param errorCode  错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
     * @param sucessTags 成功删除的tag
     * @param failTags   删除失败的tag
     * @param requestId  分配给对云推送的请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode + " sucessTags=" + sucessTags
                + " failTags=" + failTags + " requestId=" + requestId;
    }

    /**
     * listTags() 的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码。0表示列举tag成功；非0表示失败。
     * @param tags      当前应用设置的所有tag。
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
    }

    /**
     * PushManager.stopWork() 的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码。0表示从云推送解绑定成功；非0表示失败。
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
    }

    @Override
    public void onNotificationArrived(Context context, String s, String s1, String s2) {
        // An arriving notification only updates the launcher badge. Its title, description and
        // custom content are not used.
        ShortcutBadgerUtils.onReceiveOfflineMessage(context);
    }
}
