/*
 * Turns pass-through push messages into status-bar notifications. disintegrateMessage keeps only
 * messages that have a non-null "messageId" not among the last 50 it has seen, records the id, and
 * then asks PushUtile.needSendNotifacaton whether to show the message. notify builds the tap
 * intent through NotifierIntentUtils, applies the user's vibrate and sound settings, updates the
 * launcher badge, and posts the notification under a random id. The remembered ids live in a
 * static queue, so repeats are caught only while the process stays alive.
 */
package com.rentedex.push.utiles;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.rentedex.push.R;
import com.rentedex.push.entity.PushMessageEntity;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;

public class NotifierUtils {


    /**
     * notify posts under random ids, not this one, so cancelNotifier removes only a notification
     * posted with exactly this id.
     */
    private static final int C_iNotification_ID = 11128;
    /**
     * Seeded from the clock, and it supplies both the PendingIntent request code and the
     * notification id.
     */
    private static final Random random = new Random(System.currentTimeMillis());
    /**
     * The class-level lock makes concurrent calls build and post one at a time. It returns
     * silently when the message has no options or no launch intent can be built.
     */
    private synchronized static void notify(Context context, PushMessageEntity msg) {
        int requestCode;
        Notification notification;
        Map<String, Object> options = msg.getOptions();
        if (options == null){
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = NotifierIntentUtils.createNotifierIntent(options, context);
        if (notificationIntent == null){
            return;
        }
        // A fresh request code per message stops PendingIntent.getActivity from matching an
        // earlier PendingIntent for the same launch intent and handing back its stale extras. Two
        // draws from 0 to 9999 can still collide.
        requestCode = random.nextInt(10000);
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setOnlyAlertOnce(true);
        notificationBuilder.setContentTitle(msg.getTitle());
        notificationBuilder.setContentText(msg.getDescription());
        notificationBuilder.setSmallIcon(getNotificationIcon());
        // setDefaults replaces the whole defaults mask, so the sound branch adds DEFAULT_VIBRATE
        // back when vibration is also on. With both on the mask is VIBRATE|SOUND, with only
        // vibration it is VIBRATE from this branch, and with only sound it is SOUND.
        if (PushUtile.needVibrateNotifacaton(context)) {
            notificationBuilder.setDefaults(android.app.Notification.DEFAULT_VIBRATE);
        }else{
            notificationBuilder.setVibrate(null);
        }

        if (PushUtile.needSoundNotifacaton(context)) {
            notificationBuilder.setDefaults(PushUtile.needVibrateNotifacaton(context)
                    ? android.app.Notification.DEFAULT_VIBRATE | android.app.Notification.DEFAULT_SOUND
                    : android.app.Notification.DEFAULT_SOUND);
        }else{
            notificationBuilder.setSound(null);
        }

        // The arguments are the ARGB colour value 1, 300 ms on and 300 ms off.
        notificationBuilder.setLights(1,300,300);

        notificationBuilder.setAutoCancel(true);
        notification = notificationBuilder.build();
        // The badge is updated only for messages that got this far, and before the notification is
        // posted.
        ShortcutBadgerUtils.onReceiveOfflineMessage(context);

        // A random id from 0 to 9999 gives each message its own entry instead of replacing the
        // previous one, unless two ids happen to match.
        notificationManager.notify(random.nextInt(10000), notification);
    }


    /**
     * From Lollipop (API 21) on it uses the notification icon, and below that it uses the launcher
     * icon. A Build.MANUFACTURER exactly equal to the literal below, compared case-sensitively,
     * also gets the launcher icon.
     */
    private static int getNotificationIcon() {
        boolean whiteIcon ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
           whiteIcon = true;
        }else{
            whiteIcon = false;
        }
        if ("vivo".equals(Build.MANUFACTURER)){
            whiteIcon = false;
        }
        return (whiteIcon ? R.drawable.icon_notifacation : R.drawable.icon_launcher);
    }

    private static SharedPreferences sharedPrefs;

    /**
     * Message ids already seen, oldest first. It is created on the first disintegrateMessage call
     * with capacity 51, one more than the 50 ids it ever holds.
     */
    private static ArrayBlockingQueue<String> messageList;
    public static void cancelNotifier(Context context) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE);
        notificationManager.cancel(C_iNotification_ID);
    }
    /**
     * 从推送来的透传消息中获取消息，并显示为系统栏通知消息
     */
    public static void disintegrateMessage(PushMessageEntity msg, Context context) {
        // Messages without an options map, without a "messageId" key, or with a null id are
        // dropped silently, and no notification is shown for them.
        Map<String, Object> options = msg.getOptions();

        if (options == null){
            return;
        }
        if (messageList == null) {
            messageList = new ArrayBlockingQueue<String>(51);
        }
        if (options.containsKey("messageId")) {
            Object objMsgId = options.get("messageId");
            if (objMsgId == null){
                return;
            }
            String msgId = objMsgId.toString();
            // Ids are compared as their toString form, so the same id value seen again within the
            // last 50 ids is ignored.
            if (messageList.contains(msgId)) {
                return;
            }
            // Drops the oldest ids until 49 remain, so the offer below brings the count to at most
            // 50. For example, with 50 stored one poll leaves 49 and the new id makes 50 again,
            // well under the capacity of 51, so the offer never fails.
            while ((true) && (messageList.size() > 49)) {
                messageList.poll();
            }
            // The id is recorded before the delivery check, so a message suppressed by the user's
            // settings still counts as seen, and a resend with the same id is dropped.
            messageList.offer(msgId);


           // "aa" is the type compared against the user's list of blocked message types.
           if (!PushUtile.needSendNotifacaton(context, "aa", options)){
                return;
            }
      //    显示为系统栏通知消息
            notify(context, msg);

        }
    }

}
