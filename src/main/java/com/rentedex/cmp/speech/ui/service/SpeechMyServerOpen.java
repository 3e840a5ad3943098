/*
 * Background service that switches voice wake-up on or off and tells the app to show or hide the
 * speech entry, based on the robot settings and a daily start/end window. onCreate registers
 * receivers for the "WEAKUP", "SPEECHROBOT", two alarm and settings broadcasts. onStartCommand
 * replays loginIn, which loads the settings and runs changeSetting. changeSetting decides the
 * wake-up state, broadcasts SPEECH_OFF with an "isshow" extra, and arms one alarm for the window
 * start and one for the window end. Those alarms come back to AlarmBroadcastReceiver, which runs
 * changeSetting again, so the alarms are set again after each one fires. The wake-up engine lives
 * in the static myWakeup, which baiduWeakUp creates and stopWeakUpServer releases.
 */
package com.rentedex.cmp.speech.ui.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.rentedex.cmp.m3_base.entity.SpeechRobotSettingEntity;
import com.rentedex.cmp.m3_base.receiver.SpeechRobotBReceiver;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.m3_base.utils.SpeechRobotSettingUtile;
import com.rentedex.cmp.m3_base.xiaozi.receiver.SpeechOffTimeBrodcast;
import com.rentedex.cmp.speech.baiduasr.control.MyWakeup;
import com.rentedex.cmp.speech.baiduasr.wakeup.SimpleWakeupListener;
import com.rentedex.cmp.speech.baiduasr.wakeup.WakeUpResult;
import com.rentedex.cmp.speech.baiduasr.wakeup.WakeupParams;
import com.rentedex.cmp.speech.domain.util.InvokeUtil;
import com.rentedex.cmp.speech.domain.util.XiaoZhiUtil;
import com.rentedex.cmp.speech.ui.activity.speech.SpeechActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class SpeechMyServerOpen extends Service {

    /**
     * Default window covers the whole day; changeSetting falls back to these values when no
     * settings are loaded.
     */
    String mystarttime = "00:00";
    String myendtime = "23:59";
    Handler handlertime;
    Runnable timerun;
    /**
     * The request code and action together identify each alarm's PendingIntent, so cancelAlarm
     * must use the same pair that setAlarm used.
     */
    int ALARM_WEAKUP_CODE = 101; //警报唤醒编码
    String ACTION_ALARM_WEAKUP = "alarm.weakup.speehrb"; //警报唤醒Action
    int ALARM_SHUTDOWN_CODE = 102; //警报关闭编码
    String ACTION_ALARM_SHUTDOWN = "alarm.shutdown.speehrb"; //警报关闭Action
    IntentFilter alarmWeakUpFilter = new IntentFilter(); //警报唤醒过滤器
    IntentFilter alarmShutdownFilter = new IntentFilter(); //警报关闭过滤器
    /**
     * A single receiver instance is registered for both alarm actions and tells them apart by
     * action.
     */
    AlarmBroadcastReceiver alarmBroadcastReceiver = new AlarmBroadcastReceiver(); //警报广播
    String TAG = "SmartEngine";


    /**
     * Static, so there is one wake-up engine per process and the static stopWeakUpServer can reach
     * it. null means no engine is running.
     */
    private static MyWakeup myWakeup;//百度唤醒对象


    /**
     * Stays null until loginIn or onSettingChange sets it, or until one of the receivers loads it
     * from SpeechRobotSettingUtile.
     */
    public SpeechRobotSettingEntity myRobortSetting = null; //机器人设置

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // intentFilter and speechWeakReciver are declared further down, but as instance field
        // initializers they are built before onCreate runs.
        intentFilter.addAction("WEAKUP");
        registerAppReceiver(speechWeakReciver,intentFilter);

        speechEnableintentFilter.addAction("SPEECHROBOT");
        registerAppReceiver(speechEnableReciver,speechEnableintentFilter);


        alarmWeakUpFilter.addAction(ACTION_ALARM_WEAKUP);
        registerAppReceiver(alarmBroadcastReceiver, alarmWeakUpFilter);


        alarmShutdownFilter.addAction(ACTION_ALARM_SHUTDOWN);
        registerAppReceiver(alarmBroadcastReceiver, alarmShutdownFilter);
        robortInfo.addAction("CMP.SpeechRobotBReceiver");
        registerAppReceiver(robortInfoReceiver, robortInfo);
        // loginIn reloads the stored settings and onSettingChange takes the pushed ones; both
        // recompute state through changeSetting. loginOut only broadcasts a hide and leaves the
        // wake-up engine running. The two contacts callbacks do nothing.
        robortInfoReceiver.addOnSpeechRobotSettingListener(new SpeechRobotBReceiver.OnSpeechRobotSettingListener() {
            @Override
            public void loginIn() {
                myRobortSetting = SpeechRobotSettingUtile.getSpeechRobotSetting();
                changeSetting();

            }

            @Override
            public void onSettingChange(SpeechRobotSettingEntity setting) {
                myRobortSetting = setting;
                changeSetting();
            }


            @Override
            public void loginOut() {
                Intent hideIntent = new Intent(SpeechOffTimeBrodcast.SPEECH_OFF);
                hideIntent.putExtra("isshow", false);
                sendBroadcast(hideIntent);
            }

            @Override
            public void offContactsStart() {

            }

            @Override
            public void offContactsComplie() {

            }
        });
    }


    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 the receivers are registered as not exported, so broadcasts from other apps
        // are not delivered to them. Older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }


    // 唤醒功能广播
    public class SpeechWeakReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Wake-up starts only when the settings load, auto-awake is on and the "weakup" extra
            // is true. Every other case, including a missing extra, stops it.
            if ("WEAKUP".equals(intent.getAction())) {
                boolean isWeakUp = intent.getBooleanExtra("weakup", false);
                if (myRobortSetting == null) {
                    myRobortSetting = SpeechRobotSettingUtile.getSpeechRobotSetting();
                }
                if (myRobortSetting != null && myRobortSetting.isAutoAwake() && isWeakUp) {
                    //唤醒
                    baiduWeakUp();
                } else {
                    stopWeakUpServer();
                }
            }
        }
    }

    IntentFilter intentFilter = new IntentFilter();
    SpeechWeakReciver speechWeakReciver = new SpeechWeakReciver();


    IntentFilter speechEnableintentFilter = new IntentFilter();
    SpeechEnableReciver speechEnableReciver = new SpeechEnableReciver();

    public class SpeechEnableReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If no settings can be loaded the broadcast is ignored. When "ENABLE" is true and
            // SpeechActivity is present, nothing happens. Otherwise wake-up starts if auto-awake
            // is on, then the show/hide broadcast is sent.
            if ("SPEECHROBOT".equals(intent.getAction())) {
                if (myRobortSetting == null) {
                    myRobortSetting = SpeechRobotSettingUtile.getSpeechRobotSetting();
                    if (myRobortSetting == null) {
                        return;
                    }
                }
                boolean isOn = intent.getBooleanExtra("ENABLE", false);
                if (isOn) {
                    //小致是否打开
                    if (SpeechActivity.hasActivity()) {
                        return;
                    }
                    if (myRobortSetting.isAutoAwake()) {
                        //唤醒
                        baiduWeakUp();
                    }
                    Intent hideIntent = new Intent(SpeechOffTimeBrodcast.SPEECH_OFF);
                    // A stored "false" under "show_or_not" hides the entry once and is reset to
                    // "true", so on the next pass isOnShow decides visibility again.
                    if ("false".equals(LocalDataUtile.getDataForKey("show_or_not", true))) {
                        //开关不显示
                        hideIntent.putExtra("isshow", false);
                        LocalDataUtile.saveDataForKey("show_or_not", "true", true);

                    } else {
                        hideIntent.putExtra("isshow", myRobortSetting.isOnShow());
                    }
                    sendBroadcast(hideIntent);
                } else {
                    // Disabling sends "CLOSESPEECH" and a hide broadcast; the wake-up engine is
                    // not released on this path.
                    sendBroadcast(new Intent("CLOSESPEECH"));
                    Intent hideIntent = new Intent(SpeechOffTimeBrodcast.SPEECH_OFF);
                    hideIntent.putExtra("isshow", false);
                    sendBroadcast(hideIntent);

                }


            }
        }
    }


    SpeechRobotBReceiver robortInfoReceiver = new SpeechRobotBReceiver();
    IntentFilter robortInfo = new IntentFilter();


    //机器人设置更新
    private void changeSetting() {
        // Null settings fall back to the whole-day window, so the time parsing below always has a
        // string to split.
        if (myRobortSetting != null) {
            mystarttime = myRobortSetting.getStartTime();
            myendtime = myRobortSetting.getEndTime();
        } else {
            mystarttime = "00:00";
            myendtime = "23:59";
        }


        // Inside the window with the robot switched on, auto-awake decides whether wake-up runs,
        // and the show/hide broadcast follows.
        if (XiaoZhiUtil.isBetweenTime(mystarttime, myendtime)) {
            if (myRobortSetting != null && myRobortSetting.isOnOff()) {
                if (myRobortSetting.isAutoAwake()) {
                    //唤醒
                    baiduWeakUp();
                } else {
                    stopWeakUpServer();
                }
                Intent hideIntent = new Intent(SpeechOffTimeBrodcast.SPEECH_OFF);
                if ("false".equals(LocalDataUtile.getDataForKey("show_or_not", true))) {
                    //开关不显示
                    stopWeakUpServer();
                    hideIntent.putExtra("isshow", false);
                    LocalDataUtile.saveDataForKey("show_or_not", "true", true);

                } else {
                    hideIntent.putExtra("isshow", myRobortSetting.isOnShow());
                }
                sendBroadcast(hideIntent);
            } else {
                // When the robot is off or there are no settings, wake-up is stopped. The entry
                // still shows only when the value stored under "speesh_n" is the string "1000".
                stopWeakUpServer();
                String hasSpeech = LocalDataUtile.getDataForKey("speesh_n");
                Intent hideIntent = new Intent(SpeechOffTimeBrodcast.SPEECH_OFF);
                if (String.valueOf(1000).equals(hasSpeech)) {
                    hideIntent.putExtra("isshow", true);
                } else {
                    hideIntent.putExtra("isshow", false);
                }
                sendBroadcast(hideIntent);
            }
        } else {
            // Outside the window the entry is hidden and wake-up is released whatever the settings
            // say.
            Intent hideIntent = new Intent(SpeechOffTimeBrodcast.SPEECH_OFF);
            hideIntent.putExtra("isshow", false);
            sendBroadcast(hideIntent);
            stopWeakUpServer();
        }
        //设置闹钟
        cancelAlarm(ALARM_WEAKUP_CODE, ACTION_ALARM_WEAKUP);
        // The start time is read as "HH:mm", so "08:30" splits into hour 8 and minute 30. A value
        // without a colon or with non-digits throws here. The earlier cancel drops any alarm armed
        // before.
        String[] mst = mystarttime.split(":");
        // 24*60*60*1000 = 86,400,000 ms, one day. It is used only by the repeating path for older
        // systems; the exact alarms fire once and are set again when the receiver calls
        // changeSetting.
        setAlarm(0, Integer.parseInt(mst[0]), Integer.parseInt(mst[1]), Long.valueOf(24 * 60 * 60 * 1000), ALARM_WEAKUP_CODE, ACTION_ALARM_WEAKUP);


        //设置闹钟关闭语音
        cancelAlarm(ALARM_SHUTDOWN_CODE, ACTION_ALARM_SHUTDOWN);
        String[] med = myendtime.split(":");
        // Same arming for the end time. setAlarm adds one minute for this action, so an end of
        // "18:00" fires at 18:01.
        setAlarm(0, Integer.parseInt(med[0]), Integer.parseInt(med[1]), Long.valueOf(24 * 60 * 60 * 1000), ALARM_SHUTDOWN_CODE, ACTION_ALARM_SHUTDOWN);

    }


    //百度唤醒
    private void baiduWeakUp() {
        String hasSpeech = LocalDataUtile.getDataForKey("speesh_n");
        // A new engine is created only when none is running, "speesh_n" holds "1000" and the
        // current time is inside the window. Repeated calls therefore never start a second engine.
        if (myWakeup == null && String.valueOf(1000).equals(hasSpeech) && XiaoZhiUtil.isBetweenTime(mystarttime, myendtime)) {
            SimpleWakeupListener listener = new SimpleWakeupListener() {
                @Override
                public void onError(int errorCode, final String errorMessage, final WakeUpResult result) {
                    super.onError(errorCode, errorMessage, result);
                    // On error code 3 the running engine is released, which leaves myWakeup null
                    // so a later baiduWeakUp can create a fresh one.
                    if (errorCode == 3) {
                        if (myWakeup != null) {
                            stopWeakUpServer();
                        }
                    }
                }
            };
            myWakeup = new MyWakeup(this, listener);
            WakeupParams params = new WakeupParams(this);
            // Parameters built by WakeupParams are fetched as a map and passed to start.
            Map<String, Object> initParams = params.fetch();
            myWakeup.start(initParams);
        }
    }

    //关闭唤醒
    public static void stopWeakUpServer() {
        // Can be called any number of times; after the first call myWakeup is null and later calls
        // do nothing.
        if (null != myWakeup) {
            myWakeup.release();
            myWakeup = null;
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (robortInfoReceiver != null) {
            // Calls loginIn on each registered listener, so every start command reloads the
            // settings and recomputes visibility, wake-up and both alarms.
            for (SpeechRobotBReceiver.OnSpeechRobotSettingListener l : robortInfoReceiver.getOnSpeechRobotSettingListeners()) {
                l.loginIn();
            }
        }



        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handlertime != null) {
            handlertime.removeCallbacks(timerun);
        }

        // alarmBroadcastReceiver was registered with two filters, but one unregister call removes
        // it for both actions.
        unregisterReceiver(speechEnableReciver);
        unregisterReceiver(robortInfoReceiver);
        unregisterReceiver(speechWeakReciver);
        unregisterReceiver(alarmBroadcastReceiver);
        // Cancelling both alarms means no start or end broadcast stays scheduled after the service
        // is gone.
        cancelAlarm(ALARM_WEAKUP_CODE, ACTION_ALARM_WEAKUP);
        cancelAlarm(ALARM_SHUTDOWN_CODE, ACTION_ALARM_SHUTDOWN);
        stopWeakUpServer();

    }


    //取消闹钟
    void cancelAlarm(int code, String Action) {
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        if (alarmManager != null) {
            // The PendingIntent is rebuilt with the same code and action that setAlarm used, which
            // is what lets the AlarmManager match and cancel the scheduled one.
            alarmManager.cancel(PendingIntent.getBroadcast(this, code, new Intent(Action), PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }


    // 按给定的时和分设定下一次触发的闹钟，关闭闹钟推迟一分钟。
    void setAlarm(int flag, int hour, int minute, Long type, int code, String action) {
        // date_now is captured before the fields change, so the comparison below is against the
        // real current time.
        Calendar calendar = Calendar.getInstance();
        Date date_now = calendar.getTime();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        if (ACTION_ALARM_SHUTDOWN.equals(action)) {
            // The shutdown alarm fires one minute after the end time. For an end of 23:59 this
            // rolls over to 00:00 of the next day, which is not before now, so no further day is
            // added.
            calendar.add(Calendar.MINUTE, 1);
        }

        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A target already past today moves to tomorrow. For example, at 20:00 a start of 08:30 is
        // armed for 08:30 the next day.
        if (calendar.getTime().before(date_now)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        setAlarm(flag, calendar.getTime().getTime(), type, code, action);
    }

    //设置一些通用设置
    void setAlarm(int flag, Long calendar, Long type, int code, String action) {
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        if (alarmManager != null) {
            // From API 23 setExactAndAllowWhileIdle fires once even in Doze. From API 19 setExact
            // fires once. Before that, setRepeating repeats every type milliseconds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 6.0及以上系统的代码
                alarmManager.setExactAndAllowWhileIdle(flag, calendar,
                        PendingIntent.getBroadcast(this, code, new Intent(action), PendingIntent.FLAG_UPDATE_CURRENT));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 4.4及以上系统的代码
                alarmManager.setExact(flag, calendar,
                        PendingIntent.getBroadcast(this, code, new Intent(action), PendingIntent.FLAG_UPDATE_CURRENT));
            } else {
                alarmManager.setRepeating(flag, calendar, type,
                        PendingIntent.getBroadcast(this, code, new Intent(action), PendingIntent.FLAG_UPDATE_CURRENT));
            }

        }
    }

    //闹钟接收广播
    class AlarmBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The alarm is acted on only when the intent is present and InvokeUtil.getCount()
                // is nonzero. When the count is zero the one-shot alarm is dropped and is not
                // armed again until changeSetting runs by another route. Exceptions are printed
                // and swallowed.
                if (intent != null && InvokeUtil.getCount() != 0) {
                    if (ACTION_ALARM_SHUTDOWN.equals(intent.getAction())) {
                        changeSetting();
                    } else if (ACTION_ALARM_WEAKUP.equals(intent.getAction())) {
                        changeSetting();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
