/*
 * Holds push-related state and the decision whether to show a notification. The user's
 * notification settings are cached in a static PushConfigParm, loaded on first access and dropped
 * by clean() so the next access reloads them. Device tokens for several push platforms are stored
 * in a single Realm PushToken row. needSendNotifacaton runs its checks in order: server info,
 * session, the host app's veto, the receive switch, the time window through conditionCurrTime, and
 * blocked types. It returns false at the first check that fails.
 */
package com.rentedex.push.utiles;

import android.content.Context;

import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_http.cookie.CookieManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.object.PushToken;
import com.rentedex.push.CmpPushManager;
import com.rentedex.push.entity.PushConfigParm;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class PushUtile {
    /**
     * Null until the first getPushTipParm call, and reset to null by clean().
     */
    private static PushConfigParm pushTipParm;


    public static PushConfigParm getPushTipParm(Context context){
        checkAndSettingPushSettingParm(context);
        return  pushTipParm;
    }

    /**
     * Call this after the stored settings change, so the next read loads them again.
     */
    public static void clean(){
        pushTipParm = null;
    }

    /**
     * Keeps at most one PushToken row. With none it creates one, with exactly one it updates that
     * row, and with more than one it deletes them all and starts a fresh row holding only this
     * platform's token. The class lock serializes writers in this process.
     */
    public synchronized static void setPushToken(String platform ,String  deviceToken){
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            RealmResults<PushToken> pushTokenRealmResults =  realm.where(PushToken.class).findAll();
            PushToken pushToken ;
            if (pushTokenRealmResults == null || pushTokenRealmResults.size() == 0){
                pushToken = new PushToken();
            }else{
                if (pushTokenRealmResults.size() > 1){
                    pushTokenRealmResults.deleteAllFromRealm();
                    pushToken = new PushToken();
                }else{
                    pushToken = pushTokenRealmResults.get(0);
                }
            }
            if ("baidu".equals(platform)){
                pushToken.setBaidu(deviceToken);
            }else if ("huawei".equals(platform)){
                pushToken.setHuawei(deviceToken);
            }else if("xiaomi".equals(platform)){
                pushToken.setXiaomi(deviceToken);
            }else if ("vivo".equals(platform)){
                pushToken.setVivo(deviceToken);
            }else if ("oppo".equals(platform)){
                pushToken.setOppo(deviceToken);
            }
            realm.copyToRealmOrUpdate(pushToken);
            realm.commitTransaction();
        }catch (Exception e){
            if (realm != null && realm.isInTransaction()){
                realm.cancelTransaction();
            }
            e.printStackTrace();
        }finally {
            if (realm != null){
                realm.close();
            }
        }
    }
    /**
     * Returns the first stored row, or null if there is none. The result is a Realm-managed object
     * tied to the instance opened here, so it must be used on the thread that called this method.
     */
    public static PushToken getPushToken(){

        Realm realm = Realm.getDefaultInstance();
        PushToken pushToken  = realm.where(PushToken.class).findFirst();
        if (pushToken == null){
           return null;
        }
        return pushToken;
    }

    /**
     * Loads the settings once, on first use, and later calls reuse the cached object until clean()
     * clears it.
     */
    private static void checkAndSettingPushSettingParm(Context context ){
        if (pushTipParm == null){
            pushTipParm = new PushConfigParm();
            pushTipParm.loadConfigToSharee(context);
        }
    }

    /**
     * Returns the stored vibration preference and logs when it is off.
     */
    public static boolean needVibrateNotifacaton(Context context){
        if (!getPushTipParm(context).isVibrationRemind() ){
            LogUtils.i( "消息设置不震动");
            return false;
        }else{
            return true;
        }
    }
    /**
     * Returns the stored sound preference and logs when it is off.
     */
    public static boolean needSoundNotifacaton(Context context){
        if (!getPushTipParm(context).isSoundRemind() ){
            LogUtils.i( "消息设置不提示声音");
            return false;
        }else{
            return true;
        }
    }
    /**
     * Each check returns at its first failure. With no server info or no session nothing is shown,
     * whatever the user's settings are.
     */
    public static   boolean needSendNotifacaton(Context context,String type, Map<String, Object> options){
        if (ServerInfoManager.getServerInfo() == null){
            return false;
        }
        if (CookieManager.getSession() == null){
            return false;
        }
        // When the push context's needSendNotifacation answers true, this method returns false and
        // the notification is suppressed.
        if ( CmpPushManager.cmpPushContext !=null && CmpPushManager.cmpPushContext.needSendNotifacation(context,options)){

            return false;
        }
        PushConfigParm pushTipParm = getPushTipParm(context);
        if (!pushTipParm.isUseReceive()) {

                LogUtils.i("消息设置不接收，不提示消息");

            return false;
        }
        /**
         * 时间   接收
         */
        String startTime = pushTipParm.getStartReceiveTime();
        String endTime = pushTipParm.getEndReceiveTime();
        //不阻止在什么时间段  提醒
        if (startTime != null && !"".equals(startTime.trim()) && endTime != null && !"".equals(endTime.trim())) {
            if (!conditionCurrTime(startTime, endTime)) {
                LogUtils.i(  "不在接收时间范围内，不提示消息");

                return false;
            }
        }
        /**
         * 阻止什么类型的消息提示
         */
        String[] types = pushTipParm.getNotAllowReceiveType();
        // With no blocked types configured, every type passes.
        if (types == null || types.length < 1){
            return true;
        }
        // Types are matched exactly and case-sensitively against the type argument.
        for (String str : types ){
            if (str.equals(type)){
                LogUtils.i("不允许接收的类型，不提示消息");
               return false;
            }
        }
        return true;
    }

    /**
     * Both bounds are "HH:mm" strings, so they parse to times on the epoch day in the default time
     * zone. An end earlier than the start means the window crosses midnight, and the end moves one
     * day later. For 22:00 to 07:00 at 01:30, now (01:30) is before the start, so it also moves a
     * day later and falls inside. At 12:00 it becomes 12:00 on the next day, which is after 07:00,
     * so it falls outside. Both bounds are exclusive.
     */
    public static boolean conditionCurrTime(String StrStartTime,String StrEndTime){

        Date dStartTime ;
        Date dEndTime ;
        boolean isSpanDays = false;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm" );
        // parse with a ParsePosition reads only the leading HH:mm and ignores any text after it.
        dStartTime = simpleDateFormat.parse(StrStartTime, new ParsePosition(0));
        dEndTime = simpleDateFormat.parse(StrEndTime, new ParsePosition(0));

        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTime(dStartTime);
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTime(dEndTime);
        long clStart = calendarStart.getTimeInMillis();
        long clEnd = calendarEnd.getTimeInMillis();
        if (clStart > clEnd){
            isSpanDays =true;
            // 86,400,000 ms, one day, still fits in an int.
            clEnd = clEnd + 1000*60*60*24;
        }
        Date date = new Date();
        Calendar calendarCurr = Calendar.getInstance();
        calendarCurr.setTime(date);
        // This keeps the current hour, minute, second and millisecond but moves the date to the
        // start's date, so all three values are comparable on the same day. Because seconds are
        // kept, 09:00:30 counts as after a 09:00 start.
        calendarCurr.set(calendarStart.get(Calendar.YEAR),calendarStart.get(Calendar.MONTH),calendarStart.get(Calendar.DAY_OF_MONTH));
        long clCurr = calendarCurr.getTimeInMillis();
        // In a window that crosses midnight, a current time earlier than the start belongs to the
        // next day's part of the window.
        if (clStart > clCurr &&  isSpanDays){
            clCurr = clCurr + 1000*60*60*24;
        }
         return clCurr > clStart &&   clCurr < clEnd;

    }
}
